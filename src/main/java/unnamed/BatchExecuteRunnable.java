/*
 * Runs on the UI thread and starts a prepared request batch asynchronously, doing nothing when the
 * batch is null or empty.
 */
package unnamed;

import com.facebook.RequestBatch;

final class BatchExecuteRunnable
  implements Runnable
{
  private final RequestBatch batch;
  
  BatchExecuteRunnable(FriendsBatchRunnable parent, RequestBatch requests)
  {
    batch = requests;
  }
  
  public final void run()
  {
    if (batch != null)
    {
      if (!batch.isEmpty()) {
        batch.executeAsync();
      }
    }
  }
}
