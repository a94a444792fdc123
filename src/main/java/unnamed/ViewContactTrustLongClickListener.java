/*
 * On a long press of an organization entry, stores the second :@:-separated field of the tagged
 * organization as the contact name. It then opens the context menu of the organization section.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.ViewContact;

public final class ViewContactTrustLongClickListener
  implements View.OnLongClickListener
{
  private ViewContact contact;

  public ViewContactTrustLongClickListener(ViewContact paramViewContact)
  {
    this.contact = paramViewContact;
  }

  @Override
  public final boolean onLongClick(View paramView)
  {
    Integer localInteger = (Integer)paramView.getTag();
    String str = ViewContact.getOrganizations(this.contact).get(localInteger);
    ViewContact.setContactName(this.contact, str.split(":@:")[1]);
    this.contact.openContextMenu(ViewContact.getOrganizationSection(this.contact));
    // Returns false, so the long press is not reported as consumed.
    return false;
  }
}
