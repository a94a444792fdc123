/*
 * Runs on the UI thread after TrustContactListUpdateThread finishes. It shows a short success
 * toast for status 200 and a failure toast otherwise, then closes the loading dialog.
 */
package unnamed;

import android.widget.Toast;

final class TrustContactListUpdateResult
  implements Runnable
{
  private TrustContactListUpdateThread thread;
  private final HttpResponse2 response;

  TrustContactListUpdateResult(TrustContactListUpdateThread paramTrustContactListUpdateThread, HttpResponse2 paramHttpResponse2)
  {
    this.thread = paramTrustContactListUpdateThread;
    this.response = paramHttpResponse2;
  }

  @Override
  public final void run()
  {
    // A null response means the send threw, and it is reported as a failure like any status other
    // than 200.
    if ((this.response != null) && (this.response.statusCode == 200))
      Toast.makeText(this.thread.activity, this.thread.activity.getResources().getString(R.string.generic_success_language), 0).show();
    else
      Toast.makeText(this.thread.activity, this.thread.activity.getResources().getString(R.string.generic_failure_language), 0).show();
    this.thread.activity.dismissLoadingDialog();
  }
}
