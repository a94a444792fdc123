package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.SignUpScreen;

public final class PhoneFocusListener implements View.OnFocusChangeListener {
	private SignUpScreen screen;

	public PhoneFocusListener(final SignUpScreen screen) {
		super();
		this.screen = screen;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			String ph = SignUpScreen.getPhoneField(screen).getText().toString();

			if (!ph.isEmpty() && !SignUpScreen.hasPhone(screen)) {
                SignUpScreen.setHasPhone(screen, true);
				SignUpScreen.getApp(screen).trackEvent("SIGNIN_FLOW", "DATA_ENTERED",
						String.format("PH : %1$s", ph));
			}
		}
	}
}
