/*
 * Watches the SignUpScreen email field and, once its text becomes empty, swaps a hint matching
 * value141 for the value149 hint shown in body_textcolor. Only afterTextChanged does any work; the
 * other two callbacks are empty.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import co.selbera.sixdegrees.android.R;
import co.selbera.sixdegrees.android.SignUpScreen;

public final class EmailHintWatcher2 implements TextWatcher {

    private SignUpScreen screen;

    public EmailHintWatcher2(SignUpScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
     
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
      
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Only an empty field is handled; any typed text leaves the hint untouched.
        if (s.toString().length() <= 0) {
            // The comparison ignores case, and any hint that differs from value141 is left as it
            // is.
            if (SignUpScreen.getEmailField(screen).getHint().toString()
                    .equalsIgnoreCase(screen.getString(R.string.value141))) {
                // The hint colour is set first, so the new hint is shown in body_textcolor.
                SignUpScreen.getEmailField(screen).setHintTextColor(screen.getResources().getColor(R.color.body_textcolor));
                SignUpScreen.getEmailField(screen).setHint(screen.getResources().getString(R.string.value149));
            }
        }
    }
}
