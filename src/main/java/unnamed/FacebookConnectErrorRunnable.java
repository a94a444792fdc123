/*
 * Posted to the UI thread by FacebookConnectRunnable when no network is available: clears the
 * loading dialog shown at click time and shows the sign-in error with the connect-failed text.
 */
package unnamed;

import co.selbera.sixdegrees.android.SocialProfileScreen;

final class FacebookConnectErrorRunnable implements Runnable {
    private FacebookConnectRunnable owner;

    FacebookConnectErrorRunnable(FacebookConnectRunnable owner2) {
        this.owner = owner2;
    }

    @Override
    public final void run() {
        this.owner.owner.screen.dismissLoadingDialog();
        SocialProfileScreen.showSignInError(this.owner.owner.screen, this.owner.owner.screen.getString(R.string.txt_sup), this.owner.owner.screen.getString(R.string.error_connect_failed));
    }
}
