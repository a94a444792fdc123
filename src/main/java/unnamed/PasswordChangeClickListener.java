/*
 * Handles the change-password button. It records session activity, resets the field hints and
 * hides the keyboard. It then starts a PasswordResetTask only when ChangePassword.validateInputs
 * accepts the inputs.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import co.selbera.sixdegrees.BaseActivity;
import co.selbera.sixdegrees.android.ChangePassword;

public final class PasswordChangeClickListener implements View.OnClickListener {

	// References to current activity.
	private ChangePassword activity;
	
	/**
	 * Constructor 
	 * @param main
	 */
	public PasswordChangeClickListener(ChangePassword main)
	{
		this.activity = main;
	}
	
	/**
	 * Click handler. To send password reset request.
	 */
	@Override
	public final void onClick(View v) {
		
		BaseActivity.flushSessionTime(ChangePassword.getApp(this.activity));
		
		ChangePassword.resetHints(this.activity);
		
		// Hide keyboard.
		InputMethodManager manager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Any view in the window can supply the window token needed to hide the keyboard. The
		// confirm field is used here.
		manager.hideSoftInputFromWindow(ChangePassword.getConfirmPasswordInput(this.activity).getWindowToken(), 0);
		
		// Progress is shown only for valid input, and PasswordResetTask hides it when it finishes.
		// Invalid input starts no request.
		if(ChangePassword.validateInputs(this.activity)) {
			
			// Show progress
			this.activity.showProgress();

			new PasswordResetTask(this.activity).execute();
		}

	}
}
