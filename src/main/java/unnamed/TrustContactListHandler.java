/*
 * Handles messages for the trust contact list screen. Only what code 30 does work: it clears the
 * selected ids in the fragment in fragment_frame and reloads it, then may show the status text.
 * Every other code returns at once.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import co.selbera.sixdegrees.android.TrustContactList;

public final class TrustContactListHandler extends Handler
{
  private TrustContactList contactList;

  public TrustContactListHandler(TrustContactList paramTrustContactList)
  {
    this.contactList = paramTrustContactList;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    default:
      return;
    case 30:
    }
    // A null lookup skips the clear and reload.
    ContactListFragment3 localContactListFragment3 = (ContactListFragment3)this.contactList.getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
    if (localContactListFragment3 != null)
    {
      localContactListFragment3.clearSelectedIds();
      localContactListFragment3.reload();
    }
    if ((TrustContactList.getFragmentContainer(this.contactList) != null) && (TrustContactList.getFragmentContainer(this.contactList).getChildCount() < 0))
      TrustContactList.getStatusText(this.contactList).setVisibility(0);
  }
}
