package unnamed;

import co.selbera.sixdegrees.android.SignUpScreen;

/**
 * Runs on the UI thread once the sign-up form is saved as the profile vCard: the dialog goes and
 * the user confirms the details, which then starts the sign-up with that vCard.
 */
public final class ProfileSavedRunnable implements Runnable {
	private SignUpScreen screen;
	private final String vcard;

	public ProfileSavedRunnable(SignUpScreen screen, String vcard) {
		this.screen = screen;
		this.vcard = vcard;
	}

	@Override
	public final void run() {
		this.screen.dismissLoadingDialog();
		SignUpScreen.showConfirmDialog(this.screen, this.vcard);
	}
}
