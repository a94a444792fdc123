/*
 * Reads an image from a URL on whichever thread runs it, decodes it into a Bitmap, and posts
 * ProfileImageUpdateRunnable to the UI thread to store it as the profile bitmap. Data that cannot
 * be decoded gives a null bitmap, which is still posted and stored.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import co.selbera.sixdegrees.android.OnBoardingProfile;

import java.net.URL;

public final class ProfileImageLoader implements Runnable {

    public ProfileImageLoader(OnBoardingProfile onboardingprofile, URL url1)
    {
        super();
        profile = onboardingprofile;
        url = url1;
    }

    public final void run()
    {
        Bitmap bitmap =  BitmapFactory.decodeStream(OnBoardingProfile.openUrlStream(url.toString()));
        profile.runOnUiThread(new ProfileImageUpdateRunnable(this, bitmap));
    }

    final OnBoardingProfile profile;
    private final URL url;
}
