/*
 * Wraps the profile's dismissLoadingDialog call in a Runnable, so hiding the loading dialog can be
 * posted and run later.
 */
package unnamed;

import co.selbera.sixdegrees.android.OnBoardingProfile;

public final class ProfileRefreshRunnable implements Runnable {

    public ProfileRefreshRunnable(OnBoardingProfile onboardingprofile)
    {
        super();
        profile = onboardingprofile;
    }

    public final void run()
    {
        profile.dismissLoadingDialog();
    }

    private OnBoardingProfile profile;
}
