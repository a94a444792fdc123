/*
 * On a long press of a note, stores the second :@:-separated field of the tagged note as the
 * contact name. It then opens the context menu of the notes section.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.ViewContact;

public final class ViewContactGroupLongClickListener
  implements View.OnLongClickListener
{
  private ViewContact contact;

  public ViewContactGroupLongClickListener(ViewContact paramViewContact)
  {
    this.contact = paramViewContact;
  }

  @Override
  public final boolean onLongClick(View paramView)
  {
    Integer localInteger = (Integer)paramView.getTag();
    String str = ViewContact.getNotes(this.contact).get(localInteger);
    ViewContact.setContactName(this.contact, str.split(":@:")[1]);
    this.contact.openContextMenu(ViewContact.getNotesSection(this.contact));
    // Returns false, so the long press is not reported as consumed.
    return false;
  }
}
