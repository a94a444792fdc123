/*
 * Restores the hint colour on the login user name field whenever its text becomes empty. This
 * happens only while the field's hint still equals the email string, compared ignoring case. The
 * other two callbacks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import co.selbera.sixdegrees.android.LoginScreen;
import co.selbera.sixdegrees.android.R;

public final class EmailHintWatcher implements TextWatcher {
	private LoginScreen screen;

	public EmailHintWatcher(LoginScreen loginscreen) {
		super();
		this.screen = loginscreen;
	}

	@Override
	public final void onTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}

	@Override
	public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}

	@Override
	public final void afterTextChanged(Editable arg0) {
		if (arg0.toString().length() <= 0) {
			// A field whose hint has been replaced with some other text keeps whatever hint colour
			// it has.
			if (LoginScreen.getUsernameField(screen).getHint().toString()
					.equalsIgnoreCase(screen.getString(R.string.email))) {
				LoginScreen
						.getUsernameField(screen)
						.setHintTextColor(
								this.screen.getResources().getColor(
										R.color.hint_color));
			}
		}
	}
}
