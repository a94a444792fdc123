/*
 * Starts the intent of the clicked IntentChooserItem on the onboarding profile, for a result with
 * request code 2.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import co.selbera.sixdegrees.android.OnBoardingProfile;

import java.util.ArrayList;

public final class IntentChooserClickListener
    implements android.content.DialogInterface.OnClickListener
{

    public IntentChooserClickListener(OnBoardingProfile onboardingprofile, ArrayList arraylist)
    {
        super();
        profile = onboardingprofile;
        items = arraylist;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Position i indexes the same list the chooser adapter shows, so that list has to stay
        // unchanged between showing the dialog and the click.
        Intent intent = ((IntentChooserItem)items.get(i)).intent;
        profile.startActivityForResult(intent, 2);
    }

    private OnBoardingProfile profile;
    private final ArrayList items;
}
