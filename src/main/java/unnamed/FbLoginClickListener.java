/*
 * Starts the Facebook login from the login screen. It flushes the session time, records a
 * SIGNIN_FLOW event and shows the loading dialog. It then runs FacebookLoginTask on a new thread
 * so the click handler returns at once.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.LoginScreen;

public final class FbLoginClickListener implements View.OnClickListener {
	LoginScreen screen;

	public FbLoginClickListener(LoginScreen loginscreen) {
		super();
		this.screen = loginscreen;
	}

	@Override
	public final void onClick(View arg0) {
		LoginScreen.flushSessionTime(LoginScreen.getApp(this.screen));
		LoginScreen.getApp(this.screen).trackEvent("SIGNIN_FLOW",
				"FbLoginClick", "");
		this.screen.showLoadingDialog();
		new Thread(new FacebookLoginTask(this)).start();
	}
}
