/*
 * Opens ForgotScreen from the login screen after flushing the app's session time. The login screen
 * is not finished, so going back returns to it.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.ForgotScreen;
import co.selbera.sixdegrees.android.LoginScreen;
import co.selbera.sixdegrees.android.R;

public final class LoginForgotClickListener implements View.OnClickListener {
	private LoginScreen screen;

	public LoginForgotClickListener(LoginScreen loginscreen) {
		super();
		this.screen = loginscreen;
	}

	@Override
	public final void onClick(View arg0) {
		LoginScreen.flushSessionTime(LoginScreen.getApp(this.screen));
		Intent intent = new Intent(this.screen, co.selbera.sixdegrees.android.ForgotScreen.class);
		this.screen.startActivity(intent);
		// overridePendingTransition applies to the activity start just requested, so it must come
		// after startActivity.
		this.screen.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

}
