/*
 * Logs the entered first name as a sign-in analytics event when the first-name field loses focus.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.SignUpScreen;

public final class FirstNameFocusListener implements View.OnFocusChangeListener {
    private SignUpScreen screen;

    public FirstNameFocusListener(SignUpScreen screen2) {
        this.screen = screen2;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Only focus loss counts, and an empty field logs nothing; every later blur with text logs
        // again.
        if (!hasFocus) {
            String firstName = SignUpScreen.getFirstNameField(this.screen).getText().toString();
            if (!firstName.isEmpty()) {
                SignUpScreen.getApp(this.screen).trackEvent("SIGNIN_FLOW", "DATA_ENTERED", "FN : " + firstName);
            }
        }
    }
}
