/*
 * When the app reports a connection and the Google API client is not already connecting, it sets
 * "Google" as the provider and starts connecting. A repeat while connecting does nothing, and a
 * missing connection posts GoogleErrorRunnable.
 */
package unnamed;

import co.selbera.sixdegrees.android.LoginScreen;

final class GoogleLoginTask implements Runnable {
	final GoogleLoginClickListener owner;

	GoogleLoginTask(GoogleLoginClickListener parent) {
		owner = parent;
	}

	@Override
	public final void run() {
		if (LoginScreen.getApp(owner.screen).isConnected()) {
			if (!LoginScreen.getGoogleApiClient(owner.screen).isConnecting()) {
				LoginScreen.setLoginProvider(owner.screen, "Google");
				LoginScreen.getGoogleApiClient(owner.screen).connect();
			}
		} else {
			owner.screen.runOnUiThread(new GoogleErrorRunnable(this));
		}
	}
}
