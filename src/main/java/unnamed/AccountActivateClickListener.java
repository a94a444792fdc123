/*
 * Handles a tap on the account activation control: it vibrates, then opens a confirmation dialog
 * whose message and boolean flag depend on the status label's current text.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.AccountScreen;
import co.selbera.sixdegrees.android.R;

public final class AccountActivateClickListener implements View.OnClickListener {

	private AccountScreen screen;
	
	public AccountActivateClickListener(AccountScreen in) {
		screen = in;
	}

	@Override
	public final void onClick(View v) {
		
		AccountScreen.vibrate(AccountScreen.getVibrator(this.screen));
		
		// The choice rests on the label containing this literal phrase, so rewording the label
		// changes which dialog opens; true goes with the activate message, false with the
		// deactivate one.
		if (AccountScreen.getStatus(this.screen).getText().toString().contains("Activate the Account")) {
			AccountScreen.showConfirmDialog(this.screen, this.screen.getResources().getString(R.string.btn_take_action), this.screen.getResources().getString(R.string.activate_the_account), true);
		} else {
			AccountScreen.showConfirmDialog(this.screen, this.screen.getResources().getString(R.string.btn_take_action), this.screen.getResources().getString(R.string.deactivate_the_account), false);
		}
		
	}

}
