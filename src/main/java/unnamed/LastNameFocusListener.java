package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.SignUpScreen;

public final class LastNameFocusListener implements View.OnFocusChangeListener {
    private SignUpScreen screen;

    public LastNameFocusListener(final SignUpScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            String ln = SignUpScreen.getLastNameField(screen).getText().toString();

            if (!ln.isEmpty()) {
				SignUpScreen.getApp(screen).trackEvent("SIGNIN_FLOW", "DATA_ENTERED",
						String.format("LN : %1$s", ln));
            }
        }
    }
}
