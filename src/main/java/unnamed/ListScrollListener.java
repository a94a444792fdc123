/*
 * Pauses the contact image loader while the contact list flings and resumes it in every other
 * scroll state. onScroll does nothing.
 */
package unnamed;

import android.widget.AbsListView;

final class ListScrollListener implements AbsListView.OnScrollListener
{
    private ContactsFragment fragment;
    
    ListScrollListener(ContactsFragment contactsFragment)
    {
        this.fragment = contactsFragment;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisableItem, int visibleItemCount, int totalItemCount)
    {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // pause image loading while the list is flinging
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
        {
            // Only SCROLL_STATE_FLING pauses loading.
            fragment.imageLoader.setPauseWork(true);
        }
        else
        {
            // Both idle and touch-scroll states resume loading, so thumbnails still load during a
            // slow drag.
            fragment.imageLoader.setPauseWork(false);
        }
    }
}
