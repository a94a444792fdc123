/*
 * Error path for sign-up, run on the UI thread: resets the start time to 0, dismisses the loading
 * dialog and shows the generic error as a long toast.
 */
package unnamed;

import android.widget.Toast;

import co.selbera.sixdegrees.android.SignUpScreen;

public final class ToastRunnable implements Runnable {
    private SignUpScreen screen;

    public ToastRunnable(SignUpScreen screen2) {
        this.screen = screen2;
    }

    @Override
    public final void run() {
        SignUpScreen.setStartTime(this.screen, 0L);
        this.screen.dismissLoadingDialog();
        Toast.makeText(this.screen, this.screen.getResources().getString(R.string.error_generic_long), 1).show();
    }
}
