package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.SignUpScreen;

public final class SignUpOptionClickListener implements View.OnClickListener {
	private SignUpScreen screen;
	private final String value;

	public SignUpOptionClickListener(SignUpScreen screen, String value) {
		super();
		this.screen = screen;
		this.value = value;
	}

	@Override
	public final void onClick(View v) {
		final TwoButtonDialog dialog = (TwoButtonDialog) v.getTag();
		if (dialog != null) {
			dialog.dismiss();
		}

		screen.submitSignUp(value);
	}
}
