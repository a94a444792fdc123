/*
 * Runnable that swaps the fragment at a given list index into frame_one under the given tag, with
 * slide animations. It commits while allowing state loss, so it can run after the activity state
 * is saved, but the swap may then be lost on restore.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import co.selbera.sixdegrees.android.AggregatedContact;

public final class ShowFragmentAtIndexRunnable
  implements Runnable
{
  private AggregatedContact contact;
  private final int position;
  private final String tag;
  
  public ShowFragmentAtIndexRunnable(AggregatedContact aggregatedcontact, int pos, String key)
  {
    contact = aggregatedcontact;
    position = pos;
    tag = key;
  }
  
  public final void run()
  {
    FragmentTransaction trans = contact.getSupportFragmentManager().beginTransaction();
    
    // An index outside the fragment list throws from get.
    trans.replace(R.id.frame_one, 
      (Fragment)AggregatedContact.getFragments(contact).get(position), tag);
    
    trans.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
    
    trans.commitAllowingStateLoss();
  }
}
