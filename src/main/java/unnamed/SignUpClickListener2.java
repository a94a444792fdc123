/*
 * Sign-up button listener that leaves all validation and submission to the screen's
 * validateAndSubmit.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.SignUpScreen;

public final class SignUpClickListener2 implements View.OnClickListener {
    private SignUpScreen screen;

    public SignUpClickListener2(SignUpScreen screen2) {
        this.screen = screen2;
    }

    @Override
    public final void onClick(View v) {
        this.screen.validateAndSubmit();
    }
}
