/*
 * On a long press of an email entry, stores the second :@:-separated field of the tagged address
 * as the contact name. It then opens the context menu of the email section.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.ViewContact;

public final class ViewContactLongClickListener
  implements View.OnLongClickListener
{
  private ViewContact contact;

  public ViewContactLongClickListener(ViewContact paramViewContact)
  {
    this.contact = paramViewContact;
  }

  @Override
  public final boolean onLongClick(View paramView)
  {
    Integer localInteger = (Integer)paramView.getTag();
    ViewContact localViewContact = this.contact;
    String str = ViewContact.getEmailAddresses(this.contact).get(localInteger);
    // For example, work:@:x@y gives x@y. An entry without the separator throws
    // ArrayIndexOutOfBoundsException.
    ViewContact.setContactName(localViewContact, str.split(":@:")[1]);
    this.contact.openContextMenu(ViewContact.getEmailSection(this.contact));
    return false;
  }
}
