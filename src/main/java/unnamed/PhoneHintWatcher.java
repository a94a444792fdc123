package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import co.selbera.sixdegrees.android.R;
import co.selbera.sixdegrees.android.SignUpScreen;

public final class PhoneHintWatcher implements TextWatcher {

    private SignUpScreen screen;

    public PhoneHintWatcher(final SignUpScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public final void onTextChanged(CharSequence s, int arg1,
                                    int arg2, int arg3) {

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int arg1,
                                        int arg2, int arg3) {

    }

    @Override
    public final void afterTextChanged(Editable edit) {

        String hintString = "";

        if (edit.toString().length() <= 0) {

            hintString = SignUpScreen.getPhoneField(screen).getHint().toString();

            if (hintString.equalsIgnoreCase(screen.getString(R.string.hint_phone))) {
                SignUpScreen.getPhoneField(screen).setHintTextColor(screen.getResources().getColor(R.color.pale_grey));
                hintString = screen.getResources().getString(R.string.hint_phone_normal);
                SignUpScreen.getPhoneField(screen).setHint(hintString);
            }

        }
    }
}
