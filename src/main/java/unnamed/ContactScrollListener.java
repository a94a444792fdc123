/*
 * Pauses the fragment's image loader while the list flings (scroll state 2 is SCROLL_STATE_FLING)
 * and resumes it for idle or touch scrolling, so thumbnails load once fast scrolling stops.
 */
package unnamed;

import android.widget.AbsListView;

final class ContactScrollListener implements AbsListView.OnScrollListener
{
    private DuplicateContactsFragment fragment;
    
    ContactScrollListener(final DuplicateContactsFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
    @Override
    public final void onScroll(final AbsListView absListView, final int n, final int n2, final int n3) {
    }
    
    @Override
    public final void onScrollStateChanged(final AbsListView absListView, final int n) {
        if (n == 2) {
            this.fragment.imageLoader.setPauseWork(true);
        }
        else {
            this.fragment.imageLoader.setPauseWork(false);
        }
    }
}
