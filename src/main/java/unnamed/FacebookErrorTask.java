/*
 * Runnable that FacebookUserCallback4 posts to the UI thread when the Graph user has neither a
 * usable e-mail nor a user name; it reaches the screen through the callback chain.
 */
package unnamed;

import co.selbera.sixdegrees.android.SocialProfileScreen;

final class FacebookErrorTask implements Runnable {
	private FacebookUserCallback4 callback;

	FacebookErrorTask(FacebookUserCallback4 facebookusercallback) {
		super();
		callback = facebookusercallback;
	}

	@Override
	public final void run() {
		// Skipped while the activity is finishing, so no dialog is shown on a closing screen.
		if (!callback.callback.screen.isFinishing()) {
			callback.callback.screen.hideProgress();
			SocialProfileScreen.showSignInError(callback.callback.screen,
					callback.callback.screen.getString(R.string.txt_sup),
					callback.callback.screen.getString(R.string.error_connect_failed));
		}
	}
}
