/*
 * Click handler that closes the dialog stored as the clicked view's tag, then vibrates; it changes
 * nothing else.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.AccountScreen;

/**
 * Cancel of the account screen's confirm dialog: closes it and leaves the account as it is.
 */
public final class CancelCallback implements View.OnClickListener {
	private AccountScreen screen;

	public CancelCallback(AccountScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void onClick(View view) {
		// The tag must be a ThreeButtonDialog or null; a null tag only skips the dismiss, and the
		// vibration still runs.
		ThreeButtonDialog dialog = (ThreeButtonDialog) view.getTag();
		if (dialog != null) {
			dialog.dismiss();
		}
		AccountScreen.vibrate(AccountScreen.getVibrator(screen));
	}
}
