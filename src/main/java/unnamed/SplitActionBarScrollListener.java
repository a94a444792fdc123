/*
 * Slides the platform split action bar out as the fragment's list moves down and back in as it
 * moves up, and pauses image loading during a fling. Between calls it remembers only the previous
 * first-visible position.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;

final class SplitActionBarScrollListener implements AbsListView.OnScrollListener
{
	private int lastFirstVisibleItem;
	private ContactListFragment3 fragment;

	SplitActionBarScrollListener(ContactListFragment3 fragment)
	{
		this.fragment = fragment;
		this.lastFirstVisibleItem = 0;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, final int scrollState)
	{
		// Any non-fling state, idle or touch scrolling, lets image loading resume.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
		{
			fragment.imageLoader.setPauseWork(true);
		}
		else
		{
			fragment.imageLoader.setPauseWork(false);
		}
	}

	@Override
	public final void onScroll(AbsListView view, final int firstVisibleItem, int visibleItemCount,
		int totalItemCount)
	{
		// Events from other lists are ignored. The first visible position is compared with the
		// stored one: going from 2 to 6 hides a visible bar with slide_out_down, and going from 6
		// to 1 shows a gone bar with slide_in_up. The bar view is resolved through the framework
		// id "split_action_bar", and a missing view leaves everything unchanged.
		if (view.getId() == fragment.listView.getId())
		{
			final int currentFirstVisibleItem = fragment.listView.getFirstVisiblePosition();
			if (currentFirstVisibleItem > lastFirstVisibleItem)
			{
				View v = null;
				int splitActionBarId = fragment.getResources().getIdentifier(
					"split_action_bar", "id", "android");

				v = fragment.getActivity().findViewById(splitActionBarId);

				if (v != null)
				{
					if (v.getVisibility() == View.VISIBLE)
					{
						Animation slideOut = AnimationUtils.loadAnimation(fragment.getActivity(),
							co.selbera.sixdegrees.android.R.anim.slide_out_down);
						v.startAnimation(slideOut);
						v.setVisibility(View.GONE);
					}
				}
			}
			else if (currentFirstVisibleItem < lastFirstVisibleItem)
			{
				View v = null;
				int splitActionBarId = fragment.getResources().getIdentifier(
					"split_action_bar", "id", "android");
				v = fragment.getActivity().findViewById(splitActionBarId);

				if (v != null)
				{
					if (v.getVisibility() == View.GONE)
					{
						Animation slideOut = AnimationUtils.loadAnimation(fragment.getActivity(),
							co.selbera.sixdegrees.android.R.anim.slide_in_up);
						v.startAnimation(slideOut);
						v.setVisibility(View.VISIBLE);
					}
				}
			}

			// Stored on every call from this list, so the next event compares against the latest
			// position.
			lastFirstVisibleItem = currentFirstVisibleItem;
		}
	}
}
