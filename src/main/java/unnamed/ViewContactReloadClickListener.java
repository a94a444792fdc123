/*
 * Asks the app to sync the viewed contact using its contactAddress and contactCompany. It then
 * calls dismissFromContact at once on the calling thread, with no loading dialog.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.ViewContact;

public final class ViewContactReloadClickListener
  implements View.OnClickListener
{
  private ViewContact contact;

  public ViewContactReloadClickListener(ViewContact paramViewContact)
  {
    this.contact = paramViewContact;
  }

  @Override
  public final void onClick(View paramView)
  {
    ViewContact.getApp(this.contact).syncContact(this.contact.contactAddress, this.contact.contactCompany);
    ViewContact.dismissFromContact(this.contact);
  }
}
