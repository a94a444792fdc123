/*
 * Background check run before a login sync. With a network it stamps the screen's request time
 * with the app's current time and calls syncContacts. Without one it posts LoginErrorRunnable to
 * the UI thread.
 */
package unnamed;

import co.selbera.sixdegrees.android.LoginScreen;
import co.selbera.sixdegrees.android.SixDegreezApplication;

public final class LoginCheckRunnable implements Runnable {
    public LoginCheckRunnable(LoginScreen screen) {
	super();
	this.screen = screen;
    }

    /**
     * Package-private so LoginErrorRunnable can reach the screen through its parent reference.
     */
    final LoginScreen screen;

    @Override
    public final void run() {
	if (LoginScreen.getApp(this.screen).isNetworkAvailable()) {
	    LoginScreen loginscreen = screen;
	    LoginScreen.getApp(screen);
	    long loginTime = SixDegreezApplication.getCurrentTime();
	    LoginScreen.setRequestTime(loginscreen, loginTime);
	    this.screen.syncContacts();
	} else {
	    this.screen.runOnUiThread(new LoginErrorRunnable(this));
	}
    }
}
