/*
 * On click, shows the profile's loading dialog first and then calls submitProfile, so the dialog
 * is already up when the submission starts.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.OnBoardingProfile;

public final class ProfileDismissClickListener implements android.view.View.OnClickListener {

    public ProfileDismissClickListener(OnBoardingProfile onboardingprofile)
    {
        super();
        profile = onboardingprofile;
    }

    public final void onClick(View view)
    {
        profile.showLoadingDialog();
        profile.submitProfile();
    }

    private OnBoardingProfile profile;
}
