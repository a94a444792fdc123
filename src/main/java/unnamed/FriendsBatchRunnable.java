/*
 * Background step that fills a new request batch with the Facebook helper's friends and profile
 * requests, then hands the batch to the UI thread for execution.
 */
package unnamed;

import co.selbera.sixdegrees.android.AggregatedContact;

import com.facebook.RequestBatch;

final class FriendsBatchRunnable
  implements Runnable
{
  private ContactHandler handler;
  
  FriendsBatchRunnable(ContactHandler myhandler)
  {
    handler = myhandler;
  }
  
  public final void run()
  {
    // Any exception is swallowed, so the batch is then never sent.
    try
    {
      RequestBatch batch = new RequestBatch();
      
      AggregatedContact.getFacebookHelper(handler.contact).addFriendsRequest(batch);
      
      AggregatedContact.getFacebookHelper(handler.contact).addProfileRequest(batch);
      
      handler.contact.runOnUiThread(new BatchExecuteRunnable(this, batch));
    }
    catch (Exception localException) {}
  }
}
