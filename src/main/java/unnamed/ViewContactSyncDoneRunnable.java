/*
 * Final UI-thread step of the contact sync. It closes the loading dialog the click listener
 * opened, then calls dismissFromContact.
 */
package unnamed;

import co.selbera.sixdegrees.android.ViewContact;

final class ViewContactSyncDoneRunnable
  implements Runnable
{
  private ViewContactSyncRunnable task;

  ViewContactSyncDoneRunnable(ViewContactSyncRunnable paramViewContactSyncRunnable)
  {
    this.task = paramViewContactSyncRunnable;
  }

  @Override
  public final void run()
  {
    this.task.listener.contact.dismissLoadingDialog();
    ViewContact.dismissFromContact(this.task.listener.contact);
  }
}
