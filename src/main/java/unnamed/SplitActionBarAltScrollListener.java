/*
 * Hides the platform split action bar when the fragment's list scrolls down and shows it again
 * when the list scrolls back up. It also pauses image loading while the list flings. The last
 * first-visible position is the only state kept between calls.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;

final class SplitActionBarAltScrollListener implements AbsListView.OnScrollListener
{
	private int lastFirstVisibleItem;
	private ContactListFragment3 fragment;

	SplitActionBarAltScrollListener(ContactListFragment3 fragment)
	{
		this.fragment = fragment;
		this.lastFirstVisibleItem = 0;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, final int scrollState)
	{
		// Image work resumes on any state other than fling, including idle and touch scrolling.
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
		// Only the fragment's own list counts. Direction comes from comparing
		// getFirstVisiblePosition with the previous value: 3 to 5 slides the bar out with
		// slide_out_down, 5 to 4 slides it in with slide_in_up, and an equal position does
		// nothing. The bar is looked up at runtime by the framework id "split_action_bar"; if no
		// such view exists, nothing happens.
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

			lastFirstVisibleItem = currentFirstVisibleItem;
		}
	}
}
