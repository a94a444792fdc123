/*
 * Watches a ContactListScreen's list. When its last row comes into view, it starts a
 * ContactSearchThread with the screen's search key and shows the progress bar.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;

import co.selbera.sixdegrees.android.ContactListScreen;

/**
 * Starts loading the next page once the end of the list becomes visible.
 */
public final class ContactListScrollListener
	implements AbsListView.OnScrollListener
{
	private ContactListScreen screen;
	
	public ContactListScrollListener(ContactListScreen screen)
	{
		this.screen = screen;
	}
    
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState)
    {
    	// Do nothing
    }

    @Override
    public final void onScroll
	(
		AbsListView view,
		int firstVisibleItem,
		int visibleItemCount,
		int totalItemCount
	)
    {
		// The last row is visible when first plus visible count equals total; for example, rows 40
		// to 49 of 50 give 40 + 10 == 50. The screen's flag blocks a new load, and an empty list
		// never starts one.
		if (totalItemCount > 0
		&& firstVisibleItem + visibleItemCount == totalItemCount
		&& !ContactListScreen.getFlagged(this.screen))
		{
			new ContactSearchThread
			(
				this.screen,
				ContactListScreen.getSearchKey(this.screen)
			).start();
			
			ContactListScreen.getProgressBar(this.screen)
				.setVisibility(View.VISIBLE);
		}
    }
}
