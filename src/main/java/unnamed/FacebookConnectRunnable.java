/*
 * Background step of Facebook connect: with a network it records Facebook as the sign-in provider
 * and then opens the session; without one it posts FacebookConnectErrorRunnable back to the UI
 * thread.
 */
package unnamed;

import co.selbera.sixdegrees.android.SocialProfileScreen;

final class FacebookConnectRunnable implements Runnable {
    final FacebookConnectClickListener owner;

    FacebookConnectRunnable(FacebookConnectClickListener owner2) {
        this.owner = owner2;
    }

    @Override
    public final void run() {
        if (SocialProfileScreen.getApp(this.owner.screen).isNetworkAvailable()) {
            SocialProfileScreen.setSignInProvider(this.owner.screen, "Facebook");
            this.owner.screen.openFacebookSession();
            return;
        }
        this.owner.screen.runOnUiThread(new FacebookConnectErrorRunnable(this));
    }
}
