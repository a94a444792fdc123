package unnamed;

import android.view.View;

import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * View.OnClickListener for signing in with Google+
 */
final class GoogleSignInClickListener implements View.OnClickListener {
	/* package */HomeFragment fragment;

	/**
	 * Constructor
	 * 
	 * @param fragment
	 *            The HomeFragment instance
	 */
	/* package */GoogleSignInClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Starts the sign in, or tells the user that Google Play Services are
	 * missing
	 */
	public final void onClick(View v) {
		fragment.refreshLater();
		// Any result other than 0 (ConnectionResult.SUCCESS) means Play Services cannot be used.
		// The loading state is dropped and the user is told why.
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(fragment.getActivity()) != 0) {
			fragment.dismissLoading();
			HomeFragment.showPlayServicesDialog(this.fragment, "Info",
					"To Sign In with Google+ you need to install GooglePlayServices");
		} else {
			// Network work runs off the UI thread.
			new Thread(new GoogleSignInRunnable(this)).start();
		}
	}
}
