/*
 * Pauses the image loader while the list flings and resumes it otherwise. In contacts mode it
 * reports each change of the first visible row to the fragment's listener, unless scrolling is
 * set.
 */
package unnamed;

import android.widget.AbsListView;

final class ContactScrollListener2 implements AbsListView.OnScrollListener
{
	private BrowseFragment owner;
	private int lastFirstVisible;
	ContactScrollListener2(BrowseFragment browseCallLogFragment) 
	{
		owner = browseCallLogFragment;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) 
	{
		// Any non-fling state, idle included, also ends the scrolling flag.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)			
		{
			owner.imageLoader.setPauseWork(true);
		}else{
			owner.scrolling = false;
			owner.imageLoader.setPauseWork(false);
		}
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) 
	{
		if(owner.mode == 2){
			if(!owner.scrolling){			
				if(lastFirstVisible < firstVisibleItem || lastFirstVisible > firstVisibleItem)
				{
					owner.listener.onListInteraction();
				}			
			}		
			lastFirstVisible = firstVisibleItem;
		}
	}
}
