/*
 * On click, dismisses the ThreeButtonDialog stored as the view's tag; when the tag is null the
 * click has no effect at all.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.OnBoardingProfile;

public final class TagClickListenerAlt implements android.view.View.OnClickListener {

    public TagClickListenerAlt(OnBoardingProfile onboardingprofile)
    {
        super();
    }

    public final void onClick(View view)
    {
        ThreeButtonDialog threebuttondialog = (ThreeButtonDialog)view.getTag();
        if(threebuttondialog != null)
            threebuttondialog.dismiss();
    }
}
