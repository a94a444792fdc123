/*
 * Opens a note entry of the viewed contact. The clicked view's Integer tag keys into the notes,
 * and the entry's second :@:-separated field goes to the app's openEntry.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.ViewContact;

public final class ViewContactClickListener
  implements View.OnClickListener
{
  private ViewContact contact;

  public ViewContactClickListener(ViewContact paramViewContact)
  {
    this.contact = paramViewContact;
  }

  @Override
  public final void onClick(View paramView)
  {
    Integer localInteger = (Integer)paramView.getTag();
    String str = ViewContact.getNotes(this.contact).get(localInteger);
    ViewContact localViewContact = this.contact;
    // For example, label:@:text yields text. An entry without the separator throws
    // ArrayIndexOutOfBoundsException.
    String[] arrayOfString = str.split(":@:");
    ViewContact.getApp(this.contact).openEntry(localViewContact, arrayOfString[1]);
  }
}
