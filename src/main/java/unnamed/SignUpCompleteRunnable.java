/*
 * Records the current time as the screen's start time, then saves the profile.
 */
package unnamed;

import co.selbera.sixdegrees.android.SignUpScreen;
import co.selbera.sixdegrees.android.SixDegreezApplication;

public final class SignUpCompleteRunnable implements Runnable {
    private SignUpScreen screen;

    public SignUpCompleteRunnable(SignUpScreen screen2) {
        this.screen = screen2;
    }

    @Override
    public final void run() {
        SignUpScreen signUpScreen = this.screen;
        SignUpScreen.getApp(this.screen);
        // The start time is set before saveProfile, so it is already in place during the save;
        // ToastRunnable sets it back to 0.
        SignUpScreen.setStartTime(signUpScreen, SixDegreezApplication.getCurrentTime());
        this.screen.saveProfile();
    }
}
