/*
 * Scroll listener for ContactListFragment3's list: hides the system split action bar with a
 * slide-out animation when the first visible row moves down the list and shows it again when it
 * moves back up. It keeps the last first-visible position between calls to tell the direction, and
 * pauses the fragment's image loader while the list flings.
 */
package unnamed;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;

import co.selbera.sixdegrees.android.R;

//hides the split action bar when the list scrolls down and shows it again when it scrolls up
final class SplitBarScrollListener implements AbsListView.OnScrollListener
{


    private int lastFirstVisible;
    private ContactListFragment3 fragment;
	SplitBarScrollListener(ContactListFragment3 fragment)
    {
        super();
        this.fragment = fragment;
        lastFirstVisible = 0;
    
    }

	@Override
    public final void onScroll(AbsListView absListView, int i, int j, int k)
    {
        // Events from any other list are ignored.
        if(absListView.getId() == fragment.listView.getId())
        {
            int firstVisible = fragment.listView.getFirstVisiblePosition();
            // E.g. a previous position of 3 and a new one of 5 hides the bar; an equal position,
            // while scrolling within the same row, changes nothing.
            if(firstVisible > lastFirstVisible)
            {
                // The id is looked up in the framework's "android" package; if the bar is absent,
                // findViewById returns null and nothing happens.
                int identifier = fragment.getResources().getIdentifier("split_action_bar", "id", "android"); 
                View bar = fragment.getActivity().findViewById(identifier);
                // 0 is View.VISIBLE and 8 is View.GONE; checking the state first keeps the
                // animation from replaying on every scroll callback.
                if(bar != null && bar.getVisibility() == 0)
                {
                    bar.startAnimation(AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.anim_toolbar_ou));
                    bar.setVisibility(8);
                }
            } else
            if(firstVisible < lastFirstVisible)
            {
                int identifier = fragment.getResources().getIdentifier("split_action_bar", "id", "android");
                View bar = fragment.getActivity().findViewById(identifier);
                if(bar != null && bar.getVisibility() == 8)
                {
                    bar.startAnimation(AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.anim_toolbar_in));
                    bar.setVisibility(0);
                }
            }
            // Updated on every event, even when the bar did not change.
            lastFirstVisible = firstVisible;
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollstate)
    {
        //pause image loading while the list is flinging
        if(scrollstate == 2) {  
        	// Scroll state 2 is SCROLL_STATE_FLING; idle and touch scrolling resume image loading.
        	fragment.imageLoader.setPaused(true);
       } else { 
       		fragment.imageLoader.setPaused(false);
       }
  }
}
