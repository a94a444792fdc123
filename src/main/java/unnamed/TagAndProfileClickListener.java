/*
 * On click, dismisses the ThreeButtonDialog kept as the clicked view's tag, if there is one. It
 * then shows the loading dialog and saves the profile remotely with the text fixed at
 * construction.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.OnBoardingProfile;

public final class TagAndProfileClickListener implements android.view.View.OnClickListener {

    public TagAndProfileClickListener(OnBoardingProfile onboardingprofile, String s)
    {
        super();
        profile = onboardingprofile;
        text = s;
    }

    public final void onClick(View view)
    {
        ThreeButtonDialog onmyprofiledialog = (ThreeButtonDialog)view.getTag();
        if(onmyprofiledialog != null)
            onmyprofiledialog.dismiss();
        profile.showLoadingDialog();
        profile.saveProfileRemotely(text);
    }

    private OnBoardingProfile profile;
    private final String text;
}
