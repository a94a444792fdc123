/*
 * Carries out the choice made in the photo source dialog. Position 1 captures a camera photo into
 * a new MediaStore entry whose URI is kept on the screen. Position 2 opens a gallery picker suited
 * to the Android version. Position 3 clears the current photo and reloads the photo view. Camera
 * and gallery results return to the screen with request codes 1 and 3, and the stored dialog is
 * dismissed whatever was chosen.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import co.selbera.sixdegrees.android.SignUpScreen;

final class PhotoOptionClickListener2 implements AdapterView.OnItemClickListener {
    private PhotoDialogClickListener3 photoDialogListener;

    PhotoOptionClickListener2(PhotoDialogClickListener3 photoDialogListener2) {
        this.photoDialogListener = photoDialogListener2;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 is the list header.
        switch (position) {
            case 1:
                try {
                    // Without a camera feature, or if the insert or launch throws, the user gets a
                    // short toast instead.
                    if (this.photoDialogListener.screen.getPackageManager().hasSystemFeature("android.hardware.camera")) {
                        ContentValues values = new ContentValues();
                        values.put("description", "Image captured by camera");
                        // Uses external image storage only when it is mounted; otherwise the new
                        // entry goes to internal storage.
                        if ("mounted".equals(Environment.getExternalStorageState())) {
                            SignUpScreen.setCameraUri(this.photoDialogListener.screen, this.photoDialogListener.screen.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
                        } else {
                            SignUpScreen.setCameraUri(this.photoDialogListener.screen, this.photoDialogListener.screen.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values));
                        }
                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        // Passing the URI as the output extra makes the camera app write the full
                        // image there instead of returning a thumbnail.
                        intent.putExtra("output", SignUpScreen.getCameraUri(this.photoDialogListener.screen));
                        this.photoDialogListener.screen.startActivityForResult(intent, 1);
                        break;
                    }
                    Toast.makeText(this.photoDialogListener.screen, "Camera is not present on this device", 0).show();
                    break;
                } catch (Exception e) {
                    Toast.makeText(this.photoDialogListener.screen, "Camera is not present on this device", 0).show();
                    break;
                }
            case 2:
                Intent intent2;
                // Below API 19 a GET_CONTENT chooser for images is used; from 19 on, ACTION_PICK
                // on external images. Both use request code 3.
                if (Build.VERSION.SDK_INT < 19) {
                    intent2 = new Intent();
                    intent2.setAction("android.intent.action.GET_CONTENT");
                    intent2.setType("image/*");
                    this.photoDialogListener.screen.startActivityForResult(Intent.createChooser(intent2, "Select file to upload"), 3);
                    break;
                }
                intent2 = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                this.photoDialogListener.screen.startActivityForResult(intent2, 3);
                break;
            case 3:
                // Removing when no photo is set only closes the dialog.
                if (SignUpScreen.getPhoto(this.photoDialogListener.screen) != null) {
                    SignUpScreen.setPhoto(this.photoDialogListener.screen, null);
                    SignUpScreen.getPhotoView(this.photoDialogListener.screen).setScaleType(ImageView.ScaleType.CENTER_CROP);
                    SignUpScreen.getImageHelper(this.photoDialogListener.screen).loadImage("", SignUpScreen.getPhotoView(this.photoDialogListener.screen), 0, 2);
                    break;
                }
                break;
            // Header taps land here and only close the dialog.
            default:
                break;
        }
        // Runs after every branch, including the camera toasts, so each tap closes the dialog.
        SignUpScreen.getDialog(this.photoDialogListener.screen).dismiss();
    }
}
