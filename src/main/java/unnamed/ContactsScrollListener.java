/*
 * Pauses the fragment's contact image loader while the list flings and resumes it on any other
 * scroll state, reading the loader from the fragment field that onActivityCreated sets before
 * attaching this listener.
 */
package unnamed;

import android.widget.AbsListView;

final class ContactsScrollListener implements AbsListView.OnScrollListener{
    private ContactsListFragment fragment;

	ContactsScrollListener(ContactsListFragment fragment){
		super();
		this.fragment = fragment;
	}
	
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Pause image loading while the list is flinging
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
        	this.fragment.imageLoader.setPauseWork(true);
        } else {
        	this.fragment.imageLoader.setPauseWork(false);
        } 	
    }

      @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }
}
