/*
 * Stores a bitmap decoded by ProfileImageLoaderAlt on that loader's profile. The loader posts it
 * with runOnUiThread, so the profile bitmap is set on the UI thread.
 */
package unnamed;

import android.graphics.Bitmap;

import co.selbera.sixdegrees.android.OnBoardingProfile;

final class ProfileImageUpdateRunnableAlt implements Runnable {



    public final void run()
    {
        OnBoardingProfile.setProfileBitmap(owner.profile, bitmap);
    }

    private ProfileImageLoaderAlt owner;
    private final Bitmap bitmap;

    ProfileImageUpdateRunnableAlt(ProfileImageLoaderAlt profileimageloaderalt, Bitmap bitmap1)
    {
        super();
        owner = profileimageloaderalt;
        bitmap = bitmap1;
    }
}
