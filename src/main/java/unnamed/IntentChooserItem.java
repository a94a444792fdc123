/*
 * Holds one chooser entry: a display title, an icon and the intent it launches. The constructor
 * clears title and icon, and intent stays null until a caller assigns it.
 */
package unnamed;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import co.selbera.sixdegrees.android.OnBoardingProfile;

public final class IntentChooserItem {

    public CharSequence title;
    public Drawable icon;
    public Intent intent;

    public IntentChooserItem(OnBoardingProfile onboardingprofile)
    {
        super();
        title = null;
        icon = null;
    }
}
