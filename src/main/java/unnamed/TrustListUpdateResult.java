/*
 * Runs on the UI thread after TrustListUpdateThread2's request. It closes the loading dialog and
 * shows a short success toast for status 200, or a failure toast otherwise, including for a null
 * response. It then finishes the picker with a slide-right transition.
 */
package unnamed;

import android.widget.Toast;

final class TrustListUpdateResult
  implements Runnable
{
  private TrustListUpdateThread2 thread;
  private final HttpResponse2 response;

  TrustListUpdateResult(TrustListUpdateThread2 paramTrustListUpdateThread2, HttpResponse2 paramHttpResponse2)
  {
    this.thread = paramTrustListUpdateThread2;
    this.response = paramHttpResponse2;
  }

  @Override
  public final void run()
  {
    this.thread.picker.dismissLoadingDialog();
    if ((this.response != null) && (this.response.statusCode == 200))
      Toast.makeText(this.thread.picker, this.thread.picker.getResources().getString(R.string.generic_success_language), 0).show();
    else
      Toast.makeText(this.thread.picker, this.thread.picker.getResources().getString(R.string.generic_failure_language), 0).show();
    // The picker finishes whether or not the update succeeded.
    this.thread.picker.finish();
    this.thread.picker.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
  }
}
