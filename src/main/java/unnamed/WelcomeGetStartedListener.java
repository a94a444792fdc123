/*
 * Handles the welcome screen's get-started button. Without a stored account it opens the social
 * profile sign-up screen. With one it marks contacts loaded and onboarding done, starts the
 * background, contact and verify syncs, and broadcasts a sync. Both branches finish the activity
 * with the same slide transition.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.R;
import co.selbera.sixdegrees.android.SocialProfileScreen;
import co.selbera.sixdegrees.android.WelcomeScreen;

public final class WelcomeGetStartedListener implements View.OnClickListener {
	private WelcomeScreen welcomeScreen;
	
	public WelcomeGetStartedListener(WelcomeScreen welcomeScreen) {
		this.welcomeScreen = welcomeScreen;
	}
	
	@Override
	public final void onClick(View v) {
		WelcomeScreen.getApp(welcomeScreen).trackEvent("SIGNIN_FLOW", "GetStartedClick", "");
		
		// getAccountName also sets the static account name when it is blank, so later getAccount
		// calls return an account.
		if(BaseContacts.isBlank(AccountUtils.getAccountName(welcomeScreen))) {
			Intent signUpIntent =  new Intent(welcomeScreen, SocialProfileScreen.class);
			signUpIntent.putExtra("CALLED_FROM","WELCOME_SCREEN");
			welcomeScreen.startActivity(signUpIntent);
			
			welcomeScreen.finish();
			// Called after finish, overridePendingTransition sets this screen's exit animation.
			welcomeScreen.overridePendingTransition(R.anim.act_bottom_in,R.anim.act_top_out);
		}
		else {
			WelcomeScreen.getApp(welcomeScreen).trackEvent("SIGNIN_FLOW", "Welcome_Success", "");
			WelcomeScreen.getApp(welcomeScreen).setContactsLoaded(true);
			WelcomeScreen.getSettings(welcomeScreen).setHasNetworkContacts(true);
			WelcomeScreen.getApp(welcomeScreen).saveLoginState();
			WelcomeScreen.getSettings(welcomeScreen).setHasMutualContacts(true);
			
			WelcomeScreen.getApp(welcomeScreen).saveOnBoardingDone();
			WelcomeScreen.getApp(welcomeScreen).startBackgroundSync3();
			WelcomeScreen.getApp(welcomeScreen).startContactSync();
			WelcomeScreen.getApp(welcomeScreen).startVerifySync(false, false);
			WelcomeScreen.getApp(welcomeScreen).loadSyncPreferences();
			
			WelcomeScreen.getApp(welcomeScreen).broadcastSync();
            welcomeScreen.finish();
            welcomeScreen.overridePendingTransition(R.anim.act_bottom_in,R.anim.act_top_out);
		}
	}
}
