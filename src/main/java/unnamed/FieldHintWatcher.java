/*
 * Watches the SignUpScreen password field and, once its text becomes empty, swaps a hint matching
 * value140 for the value147 hint shown in body_textcolor. Only afterTextChanged does any work; the
 * other two callbacks are empty.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import co.selbera.sixdegrees.android.R;
import co.selbera.sixdegrees.android.SignUpScreen;

public final class FieldHintWatcher implements TextWatcher {

    private SignUpScreen screen;

    public FieldHintWatcher(SignUpScreen screen) {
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
            // The comparison ignores case, and any hint that differs from value140 is left as it
            // is.
            if (SignUpScreen.getPasswordField(screen).getHint().toString()
                    .equalsIgnoreCase(screen.getString(R.string.value140))) {
                // The hint colour is set first, so the new hint is shown in body_textcolor.
                SignUpScreen.getPasswordField(screen).setHintTextColor(screen.getResources().getColor(R.color.body_textcolor));
                SignUpScreen.getPasswordField(screen).setHint(screen.getResources().getString(R.string.value147));
            }
        }
    }
}
