/*
 * Same behaviour as SplitBarScrollListener for ContactListFragment3's list: the direction of
 * change in the first visible row hides or shows the split action bar with an animation, and a
 * fling pauses the fragment's image loader. The last first-visible position is the only state kept
 * between calls.
 */
package unnamed;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;

import co.selbera.sixdegrees.android.R;

//provides bevaviour to animate the floating action bar
//detects scroll initiated by a swipe of the user
final class SplitBarScrollListenerAlt
implements AbsListView.OnScrollListener
{


    private int lastFirstVisible;
    private ContactListFragment3 fragment;

    SplitBarScrollListenerAlt(ContactListFragment3 contactlistfragment3)
    {
    
        super();
        fragment = contactlistfragment3;
        // Starting at zero means the first scroll away from the top counts as moving down.
        lastFirstVisible = 0;
    }
    //called when the scroll state changes
    @Override
    public final void onScrollStateChanged(AbsListView absListView, int state) {
    	//flinging: pause image loading
        if(state == 2) {
        	// State 2 is SCROLL_STATE_FLING; any other state resumes image loading.
        	fragment.imageLoader.setPaused(true);
        }
        else { 
        	fragment.imageLoader.setPaused(false);
        }

    }
    //hides the floating action bar when the list scrolls down
    //and shows it again when the list scrolls up
    @Override
    public final void onScroll(AbsListView view, int i, int j, int k) {
        //check if the current lv has been involved in the change (i.e. the only lv that has scrolled)
        if(view.getId() == fragment.listView.getId()) {
            int firstVisible = fragment.listView.getFirstVisiblePosition();
            //check if scrolling down
            if(firstVisible > lastFirstVisible) {
                
            	// Resolved on each event; a missing framework id leads to a null view below and no
            	// change.
            	int identifier = fragment.getResources().getIdentifier("split_action_bar", "id", "android");
            	//find the floating action bar on screen through the activity
                View view1 = fragment.getActivity().findViewById(identifier);
                //if the floating action bar exists and is visible to the user, hide it using animation
                if(view1 != null && view1.getVisibility() == 0) {
                    view1.startAnimation(AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.anim_toolbar_ou));
                    // GONE also frees the bar's layout space, and the show branch tests for GONE,
                    // so the two stay paired.
                    view1.setVisibility(8);
                }
            }
            //scrolling upward
            else { 
                if(firstVisible < lastFirstVisible) {
                    int identifier = fragment.getResources().getIdentifier("split_action_bar", "id", "android");
                    //find the floating action bar on screen through the activity
                    View view1 = fragment.getActivity().findViewById(identifier);
                    //if the floating action bar exists and is not visible to the user, show it using animation
                    if(view1 != null && view1.getVisibility() == View.GONE) {
                        view1.startAnimation(AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.anim_toolbar_in));
                        view1.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Stored after every event on this list, so the next call compares against the newest
            // position.
            lastFirstVisible = firstVisible;
        }
    }
}
