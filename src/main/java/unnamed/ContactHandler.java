/*
 * Message handler for the aggregated contact screen. Code 27 refreshes the related row of the
 * detail fragment shown in frame_one, and code 20 starts a background thread that builds the
 * friends and profile request batch; other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import co.selbera.sixdegrees.android.AggregatedContact;

import com.facebook.Session;

public final class ContactHandler
  extends Handler
{
  AggregatedContact contact;
  
  public ContactHandler(AggregatedContact aggregated)
  {
    contact = aggregated;
  }
  
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 27: 
      ContactDetailFragment fragment = (ContactDetailFragment)contact.getSupportFragmentManager().findFragmentById(R.id.frame_one);
      if (fragment != null) {
        fragment.refreshRelatedRow();
      }
      break;
    case 20: 
      // Code 20 does nothing when the activity is finishing, Facebook is not linked, or there is
      // no opened active session.
      if (contact.isFinishing()) {
        return;
      }
      if (!AggregatedContact.getFacebookHelper(contact).isLinked()) {
        return;
      }
      Session session = Session.getActiveSession();
      if (session != null)
      {
        if (!session.isOpened()) {
          return;
        }
        new Thread(new FriendsBatchRunnable(this)).start();
      }
      break;
    }
  }
}
