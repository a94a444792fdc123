/*
 * Background part of the contact sync. It parses the contact's contactName field as vCard text,
 * saves the result through the app, and syncs using contactAddress and contactCompany. It then
 * posts ViewContactSyncDoneRunnable to the UI thread.
 */
package unnamed;

import co.selbera.sixdegrees.android.ViewContact;

final class ViewContactSyncRunnable
  implements Runnable
{
  final ViewContactSyncClickListener listener;

  ViewContactSyncRunnable(ViewContactSyncClickListener paramViewContactSyncClickListener)
  {
    this.listener = paramViewContactSyncClickListener;
  }

  @Override
  public final void run()
  {
    VCard localVCard = new VCard();
    localVCard.parseVCard(this.listener.contact.contactName);
    ViewContact.getApp(this.listener.contact).saveVCard(localVCard);
    ViewContact.getApp(this.listener.contact).syncContact(this.listener.contact.contactAddress, this.listener.contact.contactCompany);
    ViewContact localViewContact2 = this.listener.contact;
    ViewContactSyncDoneRunnable localViewContactSyncDoneRunnable = new ViewContactSyncDoneRunnable(this);
    // Closing the dialog touches views, so it is posted to the UI thread.
    localViewContact2.runOnUiThread(localViewContactSyncDoneRunnable);
  }
}
