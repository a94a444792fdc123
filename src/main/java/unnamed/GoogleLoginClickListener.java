/*
 * On click, it vibrates and tracks a sign-in event. It then checks Google Play services: on
 * SUCCESS it shows progress and runs GoogleLoginTask on a new thread; otherwise it shows a dialog
 * asking the user to install Play services.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.LoginScreen;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public final class GoogleLoginClickListener implements View.OnClickListener {
	LoginScreen screen;

	public GoogleLoginClickListener(LoginScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void onClick(View v) {
		LoginScreen.vibrate(LoginScreen.getVibrator(screen));
		LoginScreen.getApp(screen).trackEvent("SIGNIN_FLOW", "GoogleLoginClick", "");
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(screen) == ConnectionResult.SUCCESS)
		{
			screen.showProgress();
			// The task posts any failure back through runOnUiThread, since it runs off the UI
			// thread.
			new Thread(new GoogleLoginTask(this)).start();
		}
		else
		{
			LoginScreen.showPlayServicesDialog(screen, "Info", "To Sign In with Google+ you need to install GooglePlayServices");
		}
	}
}
