/*
 * Opens the LocaleSelector screen from the onboarding profile when its view is clicked. It uses
 * request code 100, which differs from the profile's other request codes.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.LocaleSelector;
import co.selbera.sixdegrees.android.OnBoardingProfile;

public final class LocaleClickListener
    implements android.view.View.OnClickListener
{

    public LocaleClickListener(OnBoardingProfile profile)
    {
        super();
        this.profile = profile;
    }

    public final void onClick(View view)
    {
        Intent intent;
        intent = new Intent(profile, LocaleSelector.class);
        profile.startActivityForResult(intent, 100);
        return;
    }

    private OnBoardingProfile profile;
}
