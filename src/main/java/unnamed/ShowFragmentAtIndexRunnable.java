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
    
    trans.replace(2131558717, 
      (Fragment)AggregatedContact.getFragments(contact).get(position), tag);
    
    trans.setCustomAnimations(2130968609, 2130968614);
    
    trans.commitAllowingStateLoss();
  }
}
