/*
 * Reads an image from a URL on whichever thread runs it, decodes it, and posts
 * ProfileImageUpdateRunnableAlt to the UI thread to store it as the profile bitmap. Undecodable
 * data gives a null bitmap, which is still stored.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import co.selbera.sixdegrees.android.OnBoardingProfile;

import java.net.URL;

public final class ProfileImageLoaderAlt implements Runnable
{

    public ProfileImageLoaderAlt(OnBoardingProfile onboardingprofile, URL url1)
    {
        super();
        profile = onboardingprofile;
        url = url1;
    }

    public final void run()
    {
        Bitmap bitmap =  BitmapFactory.decodeStream(OnBoardingProfile.openUrlStream(url.toString()));
        profile.runOnUiThread(new ProfileImageUpdateRunnableAlt(this, bitmap));
    }

    final OnBoardingProfile profile;
    private final URL url;
}
