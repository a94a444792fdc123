/*
 * If the app reports a connection, it records "Facebook" as the login provider and opens a
 * Facebook session; otherwise it posts FacebookErrorRunnable to the UI thread.
 */
package unnamed;

import co.selbera.sixdegrees.android.LoginScreen;

final class FacebookLoginTask implements Runnable {
	final FbLoginClickListener owner;

	FacebookLoginTask(FbLoginClickListener parent) {
		owner = parent;
	}

	@Override
	public final void run() {
		if (LoginScreen.getApp(owner.screen).isConnected()) {

			LoginScreen.setLoginProvider(owner.screen, "Facebook");

			owner.screen.openFacebookSession();
		} else {
			owner.screen.runOnUiThread(new FacebookErrorRunnable(this));
		}
	}
}
