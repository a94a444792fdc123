/*
 * UI-thread follow-up for LoginCheckRunnable when there is no network. It closes the loading
 * dialog and shows the oops title with the no_internet text through showProgress.
 */
package unnamed;

import co.selbera.sixdegrees.android.LoginScreen;
import co.selbera.sixdegrees.android.R;

final class LoginErrorRunnable implements Runnable {
    LoginErrorRunnable(LoginCheckRunnable loginCheckRunnable) {
	super();
	this.parent = loginCheckRunnable;
    }

    private LoginCheckRunnable parent;

    public final void run() {
	parent.screen.dismissLoadingDialog();
	LoginScreen.showProgress(parent.screen, parent.screen.getString(R.string.oops),
	    parent.screen.getString(R.string.no_internet));
    }
}
