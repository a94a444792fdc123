/*
 * Supplies a dialog cancel callback for the onboarding profile whose onCancel does nothing, so
 * cancelling runs no further code.
 */
package unnamed;

import android.content.DialogInterface;

import co.selbera.sixdegrees.android.OnBoardingProfile;

public final class ProfileCancelListener implements android.content.DialogInterface.OnCancelListener {

    public final void onCancel(DialogInterface dialogInterface) {}

    public ProfileCancelListener(OnBoardingProfile onboardingprofile)
    {
        super();
    }
}
