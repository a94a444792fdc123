package unnamed;

import co.selbera.sixdegrees.android.LoginScreen;

/**
 * "Get Google PlayService" of the login screen's Play services dialog.
 */
public final class PlayServicesDialogListener extends PlayServicesInstallListener {

	public PlayServicesDialogListener(LoginScreen screen) {
		super(screen);
	}
}
