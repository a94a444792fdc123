/*
 * On a long press of an event entry, stores the value part of the tagged event as the contact
 * name. It then opens the context menu of the event section.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.ViewContact;

public final class ViewContactMenuLongClickListener
  implements View.OnLongClickListener
{
  private ViewContact contact;

  public ViewContactMenuLongClickListener(ViewContact paramViewContact)
  {
    this.contact = paramViewContact;
  }

  @Override
  public final boolean onLongClick(View paramView)
  {
    Integer localInteger = (Integer)paramView.getTag();
    // Entries are stored as "label:@:value".
    String str = ViewContact.getEvents(this.contact).get(localInteger);
    ViewContact.setContactName(this.contact, str.split(":@:")[1]);
    this.contact.openContextMenu(ViewContact.getEventSection(this.contact));
    // Returns false, so the long press is not reported as consumed.
    return false;
  }
}
