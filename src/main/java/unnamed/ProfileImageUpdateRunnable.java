/*
 * Stores a bitmap decoded by ProfileImageLoader on that loader's profile. The loader posts it with
 * runOnUiThread, so the store happens on the UI thread.
 */
package unnamed;

import android.graphics.Bitmap;

import co.selbera.sixdegrees.android.OnBoardingProfile;

final class ProfileImageUpdateRunnable implements Runnable {



    public final void run()
    {
        OnBoardingProfile.setProfileBitmap(owner.profile, bitmap);
    }

    private ProfileImageLoader owner;
    private final Bitmap bitmap;

    ProfileImageUpdateRunnable(ProfileImageLoader profileimageloader, Bitmap bitmap1)
    {
        super();
        owner = profileimageloader;
        bitmap = bitmap1;
    }
}
