/*
 * Restores the login screen after a Facebook attempt finds no connection: it hides the progress
 * indicator and shows the connect-failed message dialog.
 */
package unnamed;

import co.selbera.sixdegrees.android.LoginScreen;
import co.selbera.sixdegrees.android.R;

final class FacebookErrorRunnable implements Runnable {
	private FacebookLoginTask owner;

	FacebookErrorRunnable(FacebookLoginTask parent) {
		owner = parent;
	}

	@Override
	public final void run() {
		owner.owner.screen.hideProgress();
		LoginScreen.showMessageDialog(
				owner.owner.screen,
				owner.owner.screen.getString(R.string.txt_sup),
				owner.owner.screen.getString(R.string.error_connect_failed));
	}
}
