/*
 * Hides the platform's split action bar with an animation when the contacts list moves toward
 * later rows, and shows it again on the way back, but only while the activity's pager shows item
 * 2. The direction comes from comparing the list's first visible position with the one stored on
 * the previous scroll callback. Scroll state changes also tell the fragment's image loader whether
 * a fling is in progress.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import co.selbera.sixdegrees.android.MainActivity;

final class ActionBarScrollListener implements OnScrollListener {
	private ContactsListFragment fragment;
	/**
	 * First visible position of the fragment's list at the last onScroll; it starts at 0, so the
	 * first move past row 0 counts as downward.
	 */
	private int lastFirstVisible = 0;

	ActionBarScrollListener(ContactsListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			fragment.imageLoader.setScrolling(true);
		} else {
			fragment.imageLoader.setScrolling(false);
		}
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// Events from any other list are ignored, and lastFirstVisible is not updated for them.
		if (view.getId() == fragment.listView.getId()) {
			final int currentFirstVisibleItem = fragment.listView.getFirstVisiblePosition();
			if (currentFirstVisibleItem > lastFirstVisible) {

				// Scrolling down: hide the split action bar and the keyboard.
				@SuppressWarnings("deprecation")
				final int splitBarId = fragment.getResources().getIdentifier("split_action_bar", "id", "android");
				View splitBar = fragment.getActivity().findViewById(splitBarId);
				// When the framework id resolves to no view in this activity, nothing is hidden
				// and the keyboard is left as it is.
				if (splitBar != null) {
					if (splitBar.getVisibility() == View.VISIBLE) {
						Animation hideAnimation = AnimationUtils.loadAnimation(fragment.getActivity(),
								R.anim.hide_split_animation);
						splitBar.startAnimation(hideAnimation);
						splitBar.setVisibility(View.GONE);
					}
					if (fragment.getAppInstance().isKeyboardShowing(view)) {
						((InputMethodManager) fragment.app.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE))
								.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}
				}

			} else if (currentFirstVisibleItem < lastFirstVisible) {

				// Scrolling up: show the split action bar again on page 2.
				@SuppressWarnings("deprecation")
				final int splitBarId = fragment.getResources().getIdentifier("split_action_bar", "id", "android");
				View splitBar = fragment.getActivity().findViewById(splitBarId);
				if (splitBar != null) {
					int currentVp = ((MainActivity) fragment.getActivity()).viewPager.getCurrentItem();
					// Example: scrolling back from row 5 to row 2 while the pager is on item 1
					// keeps the bar GONE until a later upward scroll happens on item 2.
					if (splitBar.getVisibility() == View.GONE && currentVp == 2) {
						Animation showAnimation = AnimationUtils.loadAnimation(fragment.getActivity(),
								R.anim.show_split_animation);
						splitBar.startAnimation(showAnimation);
						splitBar.setVisibility(View.VISIBLE);
					}
				}
			}
			// Stored after every check, so equal positions, such as scrolling within one row,
			// cause no change.
			lastFirstVisible = currentFirstVisibleItem;
		}
	}
}
