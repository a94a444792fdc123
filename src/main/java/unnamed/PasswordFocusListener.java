/*
 * Logs a sign-in event the first time the password field holds text, checked on every focus
 * change, gained or lost.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.SignUpScreen;

public final class PasswordFocusListener implements View.OnFocusChangeListener {
    private SignUpScreen screen;

    public PasswordFocusListener(SignUpScreen screen2) {
        this.screen = screen2;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        String password = SignUpScreen.getPasswordField(this.screen).getText().toString();
        // Once the hasPassword flag is set this no longer fires; the logged label is fixed
        // asterisks and never contains the password.
        if (!SignUpScreen.hasPassword(this.screen) && !password.isEmpty()) {
            SignUpScreen.setHasPassword(this.screen, true);
            SignUpScreen.getApp(this.screen).trackEvent("SIGNIN_FLOW", "DATA_ENTERED", "PWD : *******");
        }
    }
}
