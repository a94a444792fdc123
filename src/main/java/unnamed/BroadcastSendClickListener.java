/*
 * On a click of the send button, logs an analytics event and then starts sending the broadcast.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.BroadcastScreen;

/**
 * Click listener that sends the broadcast from BroadcastScreen.
 *
 */
public final class BroadcastSendClickListener implements View.OnClickListener {

	private BroadcastScreen screen;
	
	public BroadcastSendClickListener(BroadcastScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public final void onClick(View v) {
		
		// The event is tracked on every click, before the spinner is checked, so clicks that end
		// up sending nothing are still counted.
		BroadcastScreen.getApp(this.screen).trackEvent("TOOLS", "BuyCredits", "BroadcastMeassage");
		
		// Positions 0 to 3 all show progress and send in the same way. Any other position, such as
		// -1 when nothing is selected, sends nothing and shows no progress.
		switch(BroadcastScreen.getAmountSpinner(this.screen).getSelectedItemPosition()) {
		
		case 0:
			this.screen.showProgress();
			BroadcastScreen.sendBroadcastMessage(this.screen);
			break;
		
		case 1:
			this.screen.showProgress();
			BroadcastScreen.sendBroadcastMessage(this.screen);
			break;
		
		case 2:
			this.screen.showProgress();
			BroadcastScreen.sendBroadcastMessage(this.screen);
			break;	
			
		case 3:
			this.screen.showProgress();
			BroadcastScreen.sendBroadcastMessage(this.screen);
			break;
		}
	}
}
