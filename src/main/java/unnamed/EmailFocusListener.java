/*
 * When the SignUpScreen email field loses focus, sends a SIGNIN_FLOW DATA_ENTERED tracking event
 * whose label is the typed text prefixed with "EMAIL : ".
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.SignUpScreen;

public final class EmailFocusListener implements View.OnFocusChangeListener {
    private SignUpScreen screen;
    public EmailFocusListener(SignUpScreen signUpScreen) {
        screen = signUpScreen;
    }
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus){
            String data = SignUpScreen.getEmailField(screen).getText().toString();
            // Empty text sends no event, and gaining focus never sends one.
            if (!data.isEmpty()) 
                SignUpScreen.getApp(screen).trackEvent("SIGNIN_FLOW", "DATA_ENTERED", "EMAIL : " + data);
        }
    }
}
