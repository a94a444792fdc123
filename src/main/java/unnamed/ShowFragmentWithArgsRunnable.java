/*
 * Runnable that picks the fragment for a tag, writes the given value into that fragment's existing
 * arguments Bundle and shows it in frame_one under the tag. The key depends on the fragment index,
 * so the shown fragment finds the value under CONTACT_ID or under _FBPROFILE. The commit allows
 * state loss, as in the other show-fragment runnables.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import co.selbera.sixdegrees.android.AggregatedContact;

public final class ShowFragmentWithArgsRunnable
  implements Runnable
{
  private AggregatedContact contact;
  private final String tag;
  private final String value;
  
  public ShowFragmentWithArgsRunnable(AggregatedContact aggregatedcontact, String key, String myvalue)
  {
    contact = aggregatedcontact;
    tag = key;
    value = myvalue;
  }
  
  public final void run()
  {
    FragmentTransaction trans = contact.getSupportFragmentManager().beginTransaction();
    
    Fragment fragment = (Fragment)AggregatedContact.getFragments(contact)
      .get(AggregatedContact.fragmentTypeForTag(tag));
    
    // The Bundle is changed in place and must already exist; if getArguments returns null,
    // putString throws a NullPointerException.
    Bundle arguments = fragment.getArguments();
    // Index 1 is the contact fragment, the others take a Facebook profile
    if (AggregatedContact.fragmentTypeForTag(tag) == 1) {
      arguments.putString("CONTACT_ID", value);
    } else {
      arguments.putString("_FBPROFILE", value);
    }
    trans.replace(R.id.frame_one, fragment, tag);
    
    trans.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
    
    trans.commitAllowingStateLoss();
  }
}
