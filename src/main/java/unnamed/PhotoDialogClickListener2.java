/*
 * Builds and shows the photo options dialog for the onboarding profile. The options offered depend
 * on whether a profile bitmap already exists. Item clicks go to PhotoOptionsItemClickListener,
 * which reads positions shifted by one because of the header row added here.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import co.selbera.sixdegrees.android.OnBoardingProfile;

public final class PhotoDialogClickListener2 implements android.view.View.OnClickListener {

    public PhotoDialogClickListener2(OnBoardingProfile onboardingprofile)
    {
        super();
        profile = onboardingprofile;
    }

    public final void onClick(View view)
    {
        String as[] = null;
        // With no bitmap there are two options, so list position 3 (remove) never appears. With a
        // bitmap, all three options appear at positions 1 to 3.
        if(OnBoardingProfile.getProfileBitmap(profile) == null)
            as = (new String[] {
                "Take Photo", "Choose photo from gallery"
            });
        else
            as = (new String[] {
                "Take new Photo", "Select new photo from gallery", "Remove Photo"
            });
        // Every click stores a new Dialog on the profile in place of the previous one.
        // PhotoOptionsItemClickListener later dismisses whatever getDialog returns.
        OnBoardingProfile.setDialog(profile, new Dialog(profile));
        OnBoardingProfile.getDialog(profile).requestWindowFeature(1);
        OnBoardingProfile.getDialog(profile).setContentView(0x7f030057);
        OnBoardingProfile.getDialog(profile).setCancelable(true);
        ListView listview = (ListView)OnBoardingProfile.getDialog(profile).findViewById(0x7f0d01a8);
        View view1 = profile.getLayoutInflater().inflate(0x7f030059, null);
        ((TextView)view1.findViewById(0x7f0d01a9)).setText("Select File to import");
        // The header is added before setAdapter, which older ListView versions require, and it
        // takes position 0.
        listview.addHeaderView(view1);
        StringListAdapter stringlistadapter1 = new StringListAdapter(profile, profile.getApplicationContext(), as);
        listview.setAdapter(stringlistadapter1);
        listview.setOnItemClickListener(new PhotoOptionsItemClickListener(this));
        if(OnBoardingProfile.getDialog(profile) != null && !OnBoardingProfile.getDialog(profile).isShowing())
        {
            OnBoardingProfile.getDialog(profile).show();
            return;
        } else
        {
            return;
        }
    }

    OnBoardingProfile profile;
}
