package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import co.selbera.sixdegrees.android.R;
import co.selbera.sixdegrees.android.SignUpScreen;

public final class LastNameHintWatcher implements TextWatcher {
	private SignUpScreen screen;

	public LastNameHintWatcher(final SignUpScreen screen) {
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

			hintString = SignUpScreen.getLastNameField(screen).getHint().toString();

			if (hintString.equalsIgnoreCase(screen.getString(R.string.hint_lastname))) {
				SignUpScreen.getLastNameField(screen).setHintTextColor(screen.getResources().getColor(R.color.pale_grey));
				hintString = screen.getResources().getString(R.string.hint_last_name_normal);
				SignUpScreen.getLastNameField(screen).setHint(hintString);
			}

		}

	}
}
