/*
 * Background task that downloads the social profile picture for sign-up and hands the decoded
 * bitmap to ProfilePictureSetter on the UI thread.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import co.selbera.sixdegrees.android.SignUpScreen;

import java.net.URL;

public final class ProfilePictureLoader implements Runnable {
    final SignUpScreen screen;

    public ProfilePictureLoader(SignUpScreen screen2) {
        this.screen = screen2;
    }

    @Override
    public final void run() {
        try {
            URL new_url;
            String source_type = SignUpScreen.getOpenIdName(this.screen);
            // For Facebook the open id is a user id turned into a Graph large-picture URL; for any
            // other provider the open id is used as the image URL itself.
            if (source_type.equals("Facebook")) {
                new_url = new URL("https://graph.facebook.com/" + SignUpScreen.getOpenId(this.screen) + "/picture?type=large");
            } else {
                new_url = new URL(SignUpScreen.getOpenId(this.screen));
            }
            Bitmap bitmap = BitmapFactory.decodeStream(SignUpScreen.fetchUrlStream(new_url.toString()));
            this.screen.runOnUiThread(new ProfilePictureSetter(this, bitmap));
        } catch (Exception e) {
        }
    }
}
