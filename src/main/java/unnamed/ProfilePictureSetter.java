/*
 * Applies a downloaded profile bitmap on the UI thread: stores it as the screen's photo, wraps it
 * in a drawable, makes it circular through the image helper and shows it center-cropped.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import co.selbera.sixdegrees.android.SignUpScreen;

final class ProfilePictureSetter implements Runnable {
    private ProfilePictureLoader loader;
    private final Bitmap bitmap;

    ProfilePictureSetter(ProfilePictureLoader loader2, Bitmap bitmap2) {
        this.loader = loader2;
        this.bitmap = bitmap2;
    }

    @Override
    public final void run() {
        // decodeStream returns null when the data can't be decoded; in that case the current photo
        // stays as it is.
        if (this.bitmap != null) {
            SignUpScreen.setPhoto(this.loader.screen, this.bitmap);
            BitmapDrawable imageBitmap = new BitmapDrawable(this.loader.screen.getResources(), SignUpScreen.getPhoto(this.loader.screen));
            BitmapDrawable croppedImage = SignUpScreen.getImageHelper(this.loader.screen).makeCircular(imageBitmap, 0);
            SignUpScreen.getPhotoView(this.loader.screen).setScaleType(ImageView.ScaleType.CENTER_CROP);
            SignUpScreen.getPhotoView(this.loader.screen).setImageDrawable(croppedImage);
        }
    }
}
