/*
 * Tells the fragment's image loader whether the attached list is flinging: true on
 * SCROLL_STATE_FLING, false for every other state. onScroll does nothing, so row positions play no
 * part.
 */
package unnamed;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

final class ScrollStateForwarderC implements OnScrollListener {
	private ContactsListFragment fragment;

	ScrollStateForwarderC(ContactsListFragment fragment) {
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
	}
}
