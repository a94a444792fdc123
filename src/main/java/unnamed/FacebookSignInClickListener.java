package unnamed;

import android.view.View;

/**
 * View.OnClickListener for signing in with Facebook
 */
final class FacebookSignInClickListener implements View.OnClickListener {
	/* package */HomeFragment fragment;

	/**
	 * Constructor
	 * 
	 * @param fragment
	 *            The HomeFragment instance
	 */
	/* package */FacebookSignInClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Starts the Facebook sign in on a background thread
	 */
	public final void onClick(View v) {
		// Called before the thread starts, on the UI thread.
		fragment.refreshLater();
		// The session checks and network test run off the UI thread.
		new Thread(new FacebookSignInRunnable(this)).start();
	}
}
