/*
 * Handles the welcome screen's login click: records a SIGNIN_FLOW tracking event, opens
 * LoginScreen tagged as called from the welcome screen, and closes the welcome screen.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.LoginScreen;
import co.selbera.sixdegrees.android.WelcomeScreen;

public final class WelcomeLoginClickListener implements View.OnClickListener {

	private WelcomeScreen screen;
	public WelcomeLoginClickListener(WelcomeScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void onClick(View v) {
		WelcomeScreen.getApp(this.screen).trackEvent("SIGNIN_FLOW", "LoginClick", "");
		Intent i = new Intent(this.screen, LoginScreen.class);
		// The CALLED_FROM extra lets LoginScreen tell this entry point apart from others.
		i.putExtra("CALLED_FROM", "WELCOME_SCREEN");
		this.screen.startActivity(i);
		// finish() removes the welcome screen from the back stack, so going back from login does
		// not return to it; the transition set next slides login in while this screen holds.
		this.screen.finish();
		this.screen.overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
	}

}
