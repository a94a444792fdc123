/*
 * Handles the continue button on the social profile screen. If prefs already report groups, it
 * finishes onboarding in place: marks network and mutual contacts, saves login and onboarding
 * state, starts the sync work, flags registration as pending and closes the screen. Otherwise it
 * opens SignUpScreen, passing the open id and provider, a false SignUpFlag and the welcome-screen
 * origin only when each applies, then closes this screen.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.SignUpScreen;
import co.selbera.sixdegrees.android.SocialProfileScreen;

public final class SocialProfileClickListener2 implements View.OnClickListener {
    private SocialProfileScreen screen;

    public SocialProfileClickListener2(SocialProfileScreen screen2) {
        this.screen = screen2;
    }

    @Override
    public final void onClick(View view) {
        if (SocialProfileScreen.getPrefs(this.screen).hasGroups()) {
            SocialProfileScreen.getApp(this.screen).trackEvent("SIGNIN_FLOW", "Social_Success", "");
            SocialProfileScreen.getPrefs(this.screen).setHasNetworkContacts(true);
            SocialProfileScreen.getApp(this.screen).saveLoginState();
            SocialProfileScreen.getPrefs(this.screen).setHasMutualContacts(true);
            SocialProfileScreen.getApp(this.screen).saveOnBoardingDone();
            SocialProfileScreen.getApp(this.screen).startBackgroundSync3();
            SocialProfileScreen.getApp(this.screen).startContactSync();
            SocialProfileScreen.getApp(this.screen).loadSyncPreferences();
            SocialProfileScreen.getApp(this.screen).setRegistrationPending(Boolean.valueOf(true));
            SocialProfileScreen.getApp(this.screen).saveFetchLiveUsers();
            SocialProfileScreen.getApp(this.screen).broadcastSync();
            this.screen.finish();
            this.screen.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            // The button label decides which event is logged: the Facebook sign-up text counts as
            // a social sign-up, any other text as a plain sign-up.
            if (SocialProfileScreen.getConnectButton(this.screen).getText().toString().equalsIgnoreCase(this.screen.getString(R.string.label_sign_up_with_facebook))) {
                SocialProfileScreen.getApp(this.screen).trackEvent("SIGNIN_FLOW", "SocialSignUpClick", "");
            } else {
                SocialProfileScreen.getApp(this.screen).trackEvent("SIGNIN_FLOW", "SignUpClick", "");
            }
            Intent signUp = new Intent(this.screen, SignUpScreen.class);
            // Id and provider are added together and only when an id is present, so SignUpScreen
            // receives both or neither.
            if (!BaseContacts.isBlank(SocialProfileScreen.getOpenId(this.screen))) {
                signUp.putExtra("OpenId", SocialProfileScreen.getOpenId(this.screen));
                signUp.putExtra("OpenIdName", SocialProfileScreen.getSignInProvider(this.screen));
            }
            // SignUpFlag is added only when false; otherwise the extra is absent and the receiver
            // uses its own default.
            if (!SocialProfileScreen.isSignUpFlag(this.screen)) {
                signUp.putExtra("SignUpFlag", false);
            }
            // The double negation means CALLED_FROM is added only when the origin is non-blank and
            // equals WELCOME_SCREEN, ignoring case.
            if (!(BaseContacts.isBlank(SocialProfileScreen.getCalledFrom(this.screen)) || !SocialProfileScreen.getCalledFrom(this.screen).equalsIgnoreCase("WELCOME_SCREEN"))) {
                signUp.putExtra("CALLED_FROM", "WELCOME_SCREEN");
            }
            this.screen.startActivity(signUp);
            this.screen.finish();
            this.screen.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }
}
