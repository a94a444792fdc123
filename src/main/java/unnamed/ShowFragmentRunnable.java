/*
 * Runnable that maps the tag to a fragment index with fragmentTypeForTag, replaces frame_one's
 * content with that fragment under the same tag and commits while allowing state loss.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import co.selbera.sixdegrees.android.AggregatedContact;

public final class ShowFragmentRunnable
  implements Runnable
{
  private AggregatedContact contact;
  private final String tag;
  
  public ShowFragmentRunnable(AggregatedContact aggregatedcontact, String key)
  {
    contact = aggregatedcontact;
    tag = key;
  }
  
  public final void run()
  {
    FragmentTransaction trans = contact.getSupportFragmentManager().beginTransaction();
    
    // The tag both picks the fragment and names it, so a later lookup by that tag finds this
    // fragment.
    trans.replace(R.id.frame_one, 
      (Fragment)AggregatedContact.getFragments(contact)
      .get(AggregatedContact.fragmentTypeForTag(tag)), tag);
    
    trans.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
    
    trans.commitAllowingStateLoss();
  }
}
