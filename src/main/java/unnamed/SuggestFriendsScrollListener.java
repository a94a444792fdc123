/*
 * Pauses the SuggestFriends image loader while the list is flinging, and resumes it on every other
 * scroll state.
 */
package unnamed;

import android.widget.AbsListView;

import co.selbera.sixdegrees.android.SuggestFriends;

public final class SuggestFriendsScrollListener implements
		AbsListView.OnScrollListener {
	private SuggestFriends friends;

	public SuggestFriendsScrollListener(SuggestFriends suggestfriends) {
		super();
		friends = suggestfriends;
	}

	@Override
	public final void onScrollStateChanged(AbsListView abslistview, int state) {
		if (state == android.widget.AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			SuggestFriends.getImageLoader(friends).setPaused(true);
		} else {
			SuggestFriends.getImageLoader(friends).setPaused(false);
		}
	}

	@Override
	public final void onScroll(AbsListView abslistview, int i, int j, int k) {
	}
}
