/*
 * Hides the profile's loading dialog, then shows the text of a string resource as a long toast
 * (duration 1 is Toast.LENGTH_LONG).
 */
package unnamed;

import android.widget.Toast;

import co.selbera.sixdegrees.android.OnBoardingProfile;

public final class ProfileUpdateToastRunnable implements Runnable {

    public ProfileUpdateToastRunnable(OnBoardingProfile onboardingprofile)
    {
        super();
        profile = onboardingprofile;
    }

    public final void run()
    {
        profile.dismissLoadingDialog();
        Toast.makeText(profile, profile.getResources().getString(0x7f080159), 1).show();
    }

    private OnBoardingProfile profile;
}
