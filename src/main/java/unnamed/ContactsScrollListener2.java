/*
 * Pauses the fragment's image loader while the grid flings and resumes it on any other scroll
 * state, so images load once scrolling slows.
 */
package unnamed;

import android.widget.AbsListView;

final class ContactsScrollListener2 implements AbsListView.OnScrollListener{
	private ContactListFragment fragment;
	
	ContactsScrollListener2(ContactListFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {

		// 2 is AbsListView SCROLL_STATE_FLING.
		if (scrollState == 2) {
	        this.fragment.imageLoader.setPauseWork(true);
	    } else {
	        this.fragment.imageLoader.setPauseWork(false);
	    }
	}

}
