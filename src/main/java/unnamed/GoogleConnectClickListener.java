/*
 * Starts Google sign-in from the social profile screen: logs the click and, when the Google icon's
 * tag equals the fa drawable id, checks Play Services, shows a loading dialog and runs
 * GoogleConnectRunnable on a new thread.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.SocialProfileScreen;

import com.google.android.gms.common.GooglePlayServicesUtil;

public final class GoogleConnectClickListener implements View.OnClickListener {
    SocialProfileScreen screen;

    public GoogleConnectClickListener(SocialProfileScreen screen2) {
        this.screen = screen2;
    }

    @Override
    public final void onClick(View view) {
        SocialProfileScreen.getApp(this.screen).trackEvent("SIGNIN_FLOW", "GoogleConnectClick", "");
        if (SocialProfileScreen.getGoogleIcon(this.screen).getTag().hashCode() == R.drawable.fa) {
            // Any result other than 0 (success) shows an install prompt and returns before the
            // loading dialog appears.
            if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.screen) != 0) {
                SocialProfileScreen.showPlayServicesDialog(this.screen, "Info", "To Sign Up with Google+ you need to install GooglePlayServices");
                return;
            }
            this.screen.showLoadingDialog();
            new Thread(new GoogleConnectRunnable(this)).start();
        }
    }
}
