package unnamed;

import android.widget.Toast;

final class UploadResultRunnable
  implements Runnable
{
  private BlockListUploadThread thread;
  private final ServerResponse response;

  UploadResultRunnable(BlockListUploadThread paramBlockListUploadThread, ServerResponse paramServerResponse)
  {
    this.thread = paramBlockListUploadThread;
    this.response = paramServerResponse;
  }

  @Override
  public final void run()
  {
    this.thread.list.dismissProgressDialog();
    if ((this.response != null) && (this.response.statusCode == 200))
      Toast.makeText(this.thread.list, this.thread.list.getResources().getString(R.string.generic_success_language), 0).show();
    else
      Toast.makeText(this.thread.list, this.thread.list.getResources().getString(R.string.generic_failure_language), 0).show();
  }
}
