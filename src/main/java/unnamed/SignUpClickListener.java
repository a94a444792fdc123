/*
 * Dismisses the dialog stored in the clicked view's tag, hides progress, and opens SignUpScreen.
 * The OpenId and login provider are passed as extras only when the OpenId is not blank.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.LoginScreen;
import co.selbera.sixdegrees.android.R;
import co.selbera.sixdegrees.android.SignUpScreen;

public final class SignUpClickListener implements View.OnClickListener {
	private LoginScreen screen;

	public SignUpClickListener(LoginScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void onClick(View v) {
		ThreeButtonDialog alertDialog = (ThreeButtonDialog) v.getTag();
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		screen.hideProgress();
		Intent signUpIntent = new Intent(screen, SignUpScreen.class);
		if (!BaseContacts.isBlank(LoginScreen.getOpenId(screen))) {
			signUpIntent.putExtra("OpenId", LoginScreen.getOpenId(screen));
			signUpIntent.putExtra("OpenIdName",
					LoginScreen.getLoginProvider(screen));
		}
		screen.startActivity(signUpIntent);
		// The login screen is finished right after the sign-up screen starts, and the slide
		// transition is applied afterwards.
		screen.finish();
		screen.overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_left_out);
	}
}
