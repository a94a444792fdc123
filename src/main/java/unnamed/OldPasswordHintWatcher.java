/*
 * Restores the normal hint color of the old-password field once the field is emptied. Only
 * afterTextChanged acts. When the text is empty and the hint still equals the hint_enter_password
 * string, compared ignoring case, the hint color is set to HintTextColor. Any other hint keeps its
 * color.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import co.selbera.sixdegrees.R;
import co.selbera.sixdegrees.android.ChangePassword;

public final class OldPasswordHintWatcher implements TextWatcher {
	
	private ChangePassword activity;

	public OldPasswordHintWatcher(ChangePassword main) {
		
		this.activity = main;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		
		// to set custom color for hint text
		if(s.toString().length()>0) {
		} else {
			if(ChangePassword.getOldPasswordInput(this.activity).getHint().toString().equalsIgnoreCase(this.activity.getString(R.string.hint_enter_password))) {
				
				ChangePassword.getOldPasswordInput(this.activity).setHintTextColor(this.activity.getResources().getColor(R.color.HintTextColor));
			}
		}
	}

}
