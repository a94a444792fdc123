/*
 * Opens the login screen from the welcome tour, then returns result code 100 with SHOW_TOUR false
 * to the caller and closes the tour.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.LoginScreen;
import co.selbera.sixdegrees.android.R;
import co.selbera.sixdegrees.android.WelcomeTour;

public final class WelcomeTourLoginListener implements View.OnClickListener {
	private WelcomeTour welcomeTour;
	
	public WelcomeTourLoginListener(WelcomeTour welcomeTour) {
		this.welcomeTour = welcomeTour;
	}
	
	@Override
	public final void onClick(View v) {
		WelcomeTour.getApp(welcomeTour).trackEvent("SIGNIN_FLOW", "LoginClick", "");
		
		Intent loginIntent =  new Intent(welcomeTour, LoginScreen.class);
    	loginIntent.putExtra("CALLED_FROM","WELCOME_TOUR");
    	// The login screen is started first, so the tour closes behind it.
    	welcomeTour.startActivity(loginIntent);
		
		Intent returnIntent = new Intent();
		returnIntent.putExtra("SHOW_TOUR", false);
		// The result is set before finish so that the calling activity receives it.
		welcomeTour.setResult(100, returnIntent);
		welcomeTour.finish();
		welcomeTour.overridePendingTransition(R.anim.act_bottom_in,R.anim.act_top_out);
	}
}
