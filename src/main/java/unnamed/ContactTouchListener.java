/*
 * In contacts mode, reports a finger lift on the list to the fragment's listener unless scrolling
 * is set; other actions and modes go unreported.
 */
package unnamed;

import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;

final class ContactTouchListener implements View.OnTouchListener {
	private BrowseFragment owner;
	ContactTouchListener(BrowseFragment browseCallLogFragment){ owner = browseCallLogFragment;}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		final int action = MotionEventCompat.getActionMasked(event);
		if(owner.mode == 2){
			if(!owner.scrolling){
	        	switch (action) 
	        	{
		            case MotionEvent.ACTION_DOWN: 
		            	break;
		            case MotionEvent.ACTION_MOVE:
		                break;
		            case MotionEvent.ACTION_UP:
		            	owner.listener.onListInteraction();
		                break;
		            
		            default:
		                break;
	        	}
			
			}
		}
		
		// Returning false leaves the event unconsumed, so the list still scrolls and handles
		// clicks.
		return false;
	}

}
