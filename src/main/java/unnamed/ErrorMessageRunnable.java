/*
 * Shows a sign-up error: run first dismisses the loading dialog, then opens a confirm dialog with
 * the stored message, so it must be run on the UI thread.
 */
package unnamed;

import co.selbera.sixdegrees.android.SignUpScreen;

public final class ErrorMessageRunnable implements Runnable {
    private SignUpScreen screen;
    private final String message;

    public ErrorMessageRunnable(SignUpScreen screen2, String message2) {
        this.screen = screen2;
        this.message = message2;
    }

    @Override
    public final void run() {
        this.screen.dismissLoadingDialog();
        SignUpScreen.showConfirmDialog(this.screen, this.message);
    }
}
