/*
 * Builds a circular profile avatar from the stored user profile and gives it to the main
 * activity's tab indicator. When the profile is blank it does nothing. When the parsed profile has
 * a photo, the photo is decoded with Base642, scaled to the default avatar's intrinsic height and
 * made circular. Without a photo, it draws the user's initials in white on a disc coloured from
 * the email. If there are no initials or no email, it uses the default avatar drawable instead.
 * After setting the icon it posts a MainRefreshTask to the UI thread.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;

import co.selbera.sixdegrees.android.MainActivity;

public final class AvatarLoader implements Runnable {
    /**
     * Source of the user settings, resources, tour overlay and tab indicator used while building
     * the avatar.
     */
    final MainActivity activity;

    public AvatarLoader(MainActivity avatarLoader) {
        this.activity = avatarLoader;
    }

    @Override
    public final void run() {
        BitmapDrawable bitmapDrawable = null;
        // A blank stored profile leaves the current profile icon untouched and posts no refresh.
        if (!StringUtils.isBlank(MainActivity.getUserSettings(this.activity).getProfile())) {
            GroupDetails groupDetails = new GroupDetails();
            groupDetails.parse(MainActivity.getUserSettings(this.activity).getProfile());
            String photo = groupDetails.getPhoto();
            if (StringUtils.isBlank(photo)) {
                String firstName = !StringUtils.isBlank(groupDetails.getFirstName()) ? groupDetails.getFirstName() : "";
                String lastName = !StringUtils.isBlank(groupDetails.getLastName()) ? groupDetails.getLastName() : "";
                // Drops every character that is not an ASCII letter, digit or space, then removes
                // all whitespace, so "Jean-Luc" becomes "JeanLuc" and "Mary Ann" becomes
                // "MaryAnn"; accented letters are dropped too, so "José" becomes "Jos".
                String cleanFirstName = firstName.replaceAll("[^\\dA-Za-z ]", "").replaceAll("\\s+", "");
                String cleanLastName = lastName.replaceAll("[^\\dA-Za-z ]", "").replaceAll("\\s+", "");
                String initials = MainActivity.getInitials(cleanFirstName, cleanLastName);
                // Initials need an email as well, because the disc colour is chosen from the
                // email; missing either one falls back to the stock avatar.
                if (StringUtils.isBlank(initials) || StringUtils.isBlank(MainActivity.getUserSettings(this.activity).getEmail())) {
                    Bitmap decodeResource = BitmapFactory.decodeResource(MainActivity.getApp(this.activity).getResources(), R.drawable.ic_default_avatar);
                    bitmapDrawable = new BitmapDrawable(MainActivity.getApp(this.activity).getResources(), decodeResource);
                    bitmapDrawable = MainActivity.getTourOverlay(this.activity).makeCircular(bitmapDrawable, 0);
                } else {
                    // The default avatar's intrinsic height sets the square size, so drawn and
                    // photo avatars match the stock one.
                    int intrinsicHeight = MainActivity.getApp(this.activity).getResources().getDrawable(R.drawable.ic_default_avatar).getIntrinsicHeight();
                    Bitmap bitmap = Bitmap.createBitmap(intrinsicHeight, intrinsicHeight, Bitmap.Config.ARGB_8888);
                    bitmap = Bitmap.createScaledBitmap(bitmap, intrinsicHeight, intrinsicHeight, true);
                    Paint paint = new Paint();
                    MainActivity.getTourOverlay(this.activity).setPaintColor(paint, MainActivity.getUserSettings(this.activity).getEmail());
                    paint.setAntiAlias(true);
                    Canvas canvas = new Canvas(bitmap);
                    // Half the side is both the centre and the radius, so for a 96-pixel side the
                    // disc is centred at (48, 48) with radius 48 and fills the square.
                    float f = ((float) intrinsicHeight) / 2.0f;
                    canvas.drawCircle(f, f, f, paint);
                    Paint textPaint = new Paint(1);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text is 18sp converted to
                    // pixels for the current display density and font scale.
                    textPaint.setTextSize(TypedValue.applyDimension(2, 18.0f, MainActivity.getApp(this.activity).getResources().getDisplayMetrics()));
                    textPaint.setColor(MainActivity.getApp(this.activity).getResources().getColor(R.color.white));
                    Rect rect = new Rect();
                    textPaint.getTextBounds(initials.toUpperCase(), 0, initials.length(), rect);
                    // The baseline sits half the text-bounds height below the centre, which
                    // centres the letters vertically; bounds 25 pixels high give 25 / 2 = 12 in
                    // integer division, so a centre of 48 puts the baseline at 60.
                    canvas.drawText(initials.toUpperCase(), f, ((float) (rect.height() / 2)) + f, textPaint);
                    BitmapDrawable bitmapDrawable2 = new BitmapDrawable(MainActivity.getApp(this.activity).getResources(), bitmap);
                    bitmapDrawable = MainActivity.getTourOverlay(this.activity).makeCircular(bitmapDrawable2, 0);
                }
            } else {
                byte[] photoBytes = Base642.decode(photo);
                // The photo is scaled to the same square size as the stock avatar before it is
                // made circular.
                Bitmap photoBitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
                int avatarSize = MainActivity.getApp(this.activity).getResources().getDrawable(R.drawable.ic_default_avatar).getIntrinsicHeight();
                bitmapDrawable = new BitmapDrawable(MainActivity.getApp(this.activity).getResources(), Bitmap.createScaledBitmap(photoBitmap, avatarSize, avatarSize, true));
                bitmapDrawable = MainActivity.getTourOverlay(this.activity).makeCircular(bitmapDrawable, 0);
            }
            // The icon is set and the refresh posted only when makeCircular returned a drawable.
            if (bitmapDrawable != null) {
                MainActivity.getTabIndicator(this.activity).setProfileIcon(bitmapDrawable);
                // The refresh runs on the UI thread because run() itself may be executing on
                // another thread.
                this.activity.runOnUiThread(new MainRefreshTask(this));
            }
        }
    }
}
