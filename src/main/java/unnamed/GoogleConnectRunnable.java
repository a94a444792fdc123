/*
 * Background step of Google connect: with a network and an unconnected API client it records
 * Google as the provider and calls connect; with no network it posts GoogleConnectErrorRunnable to
 * the UI thread.
 */
package unnamed;

import co.selbera.sixdegrees.android.SocialProfileScreen;

final class GoogleConnectRunnable implements Runnable {
    final GoogleConnectClickListener owner;

    GoogleConnectRunnable(GoogleConnectClickListener owner2) {
        this.owner = owner2;
    }

    @Override
    public final void run() {
        if (SocialProfileScreen.getApp(this.owner.screen).isNetworkAvailable()) {
            // An already-connected client returns here with no further step in this class.
            if (!SocialProfileScreen.getGoogleApiClient(this.owner.screen).isConnected()) {
                SocialProfileScreen.setSignInProvider(this.owner.screen, "Google");
                SocialProfileScreen.getGoogleApiClient(this.owner.screen).connect();
                return;
            }
            return;
        }
        this.owner.screen.runOnUiThread(new GoogleConnectErrorRunnable(this));
    }
}
