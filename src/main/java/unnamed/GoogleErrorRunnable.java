/*
 * Posted to the UI thread when a Google login finds no connection. It hides the login screen's
 * progress and shows the connect-failed message dialog.
 */
package unnamed;

import co.selbera.sixdegrees.android.LoginScreen;
import co.selbera.sixdegrees.android.R;

final class GoogleErrorRunnable implements Runnable {
	private GoogleLoginTask owner;

	GoogleErrorRunnable(GoogleLoginTask parent) {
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
