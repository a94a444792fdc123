/*
 * Shows the loading dialog and starts ViewContactSyncRunnable on a new thread. That runnable later
 * closes the dialog through ViewContactSyncDoneRunnable.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.ViewContact;

public final class ViewContactSyncClickListener
  implements View.OnClickListener
{
  ViewContact contact;

  public ViewContactSyncClickListener(ViewContact paramViewContact)
  {
    this.contact = paramViewContact;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.contact.showLoadingDialog();
    new Thread(new ViewContactSyncRunnable(this)).start();
  }
}
