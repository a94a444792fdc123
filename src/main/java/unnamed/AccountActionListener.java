/*
 * Click handler for the account screen's action button: it gives haptic feedback through the
 * screen's vibrator, then asks the screen to reload its account.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.BaseActivity;
import co.selbera.sixdegrees.android.AccountScreen;

/**
 * Action button of the account screen: signs the user out (AccountLogoutTask), which closes the
 * screen when done.
 */
public final class AccountActionListener implements View.OnClickListener {
	private AccountScreen screen;

	public AccountActionListener(AccountScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void onClick(View view) {
		BaseActivity.vibrate(AccountScreen.getVibrator(screen));
		// The vibration runs first, so the feedback comes before any work that reloadAccount does.
		screen.reloadAccount();
	}
}
