/*
 * Puts back the normal first-name hint when the watched text is emptied while the first-name field
 * still shows the sign-up hint text.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import co.selbera.sixdegrees.android.SignUpScreen;

public final class HintRestoreWatcher implements TextWatcher {
    private SignUpScreen screen;

    public HintRestoreWatcher(SignUpScreen screen2) {
        this.screen = screen2;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Both conditions must hold: the edited text is empty, and the field's hint equals
        // sign_up_first_name_hint ignoring case. Only then does it switch to hint_first_name shown
        // in HintTextColor.
        if (s.toString().length() <= 0 && SignUpScreen.getFirstNameField(this.screen).getHint().toString().equalsIgnoreCase(this.screen.getString(R.string.sign_up_first_name_hint))) {
            SignUpScreen.getFirstNameField(this.screen).setHintTextColor(this.screen.getResources().getColor(R.color.HintTextColor));
            SignUpScreen.getFirstNameField(this.screen).setHint(this.screen.getResources().getString(R.string.hint_first_name));
        }
    }
}
