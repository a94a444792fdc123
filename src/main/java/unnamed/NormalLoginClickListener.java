/*
 * On click, it logs a NormalLoginClick sign-in event and then hands control to the login screen's
 * validateAndLogin.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.LoginScreen;

public final class NormalLoginClickListener implements View.OnClickListener {
	private LoginScreen screen;

	public NormalLoginClickListener(LoginScreen parent) {
		screen = parent;
	}

	@Override
	public final void onClick(View arg0) {
		LoginScreen.getApp(screen).trackEvent("SIGNIN_FLOW", "NormalLoginClick", "");
		screen.validateAndLogin();
	}
}
