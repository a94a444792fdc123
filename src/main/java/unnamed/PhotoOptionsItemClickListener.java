/*
 * Carries out the option picked in the photo options dialog: capture with the camera, pick from
 * the gallery, or remove the current photo, and then dismisses the dialog. Positions count from 1
 * because of the header. For example, with a bitmap present, position 3 maps to the third string
 * shown by PhotoDialogClickListener2.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import co.selbera.sixdegrees.android.OnBoardingProfile;

final class PhotoOptionsItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        // position 0 is the list header
        switch(i)
        {
        case 1:
            try
            {
                // If the device has no camera feature, or if inserting the media row or starting
                // the capture throws, the user sees only a short toast and no activity starts.
                if(owner.profile.getPackageManager().hasSystemFeature("android.hardware.camera"))
                {
                    ContentValues contentvalues1 = new ContentValues();
                    contentvalues1.put("description", "Image captured by camera");
                    // The new image row goes to external storage when it is mounted and to
                    // internal storage otherwise. The resulting URI is stored on the profile and
                    // read back as the capture intent's output extra.
                    if("mounted".equals(Environment.getExternalStorageState()))
                        OnBoardingProfile.setCameraUri(owner.profile, owner.profile.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentvalues1));
                    else
                        OnBoardingProfile.setCameraUri(owner.profile, owner.profile.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, contentvalues1));
                    Intent intent1 = new Intent("android.media.action.IMAGE_CAPTURE");
                    intent1.putExtra("output", OnBoardingProfile.getCameraUri(owner.profile));
                    owner.profile.startActivityForResult(intent1, 1);
                } else
                {
                    Toast.makeText(owner.profile, "Camera is not present on this device", 0).show();
                }
            }
            catch(Exception exception)
            {
                Toast.makeText(owner.profile, "Camera is not present on this device", 0).show();
            }
            break;
        case 2:
            // Below SDK 19 a chooser over GET_CONTENT image handlers is shown. From 19 on, a PICK
            // on external images is launched directly. Both paths use request code 3.
            if(Build.VERSION.SDK_INT < 19)
            {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.GET_CONTENT");
                intent.setType("image/*");
                owner.profile.startActivityForResult(Intent.createChooser(intent, "Select file to upload"), 3);
            } else
            {
                Intent intent2 = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                owner.profile.startActivityForResult(intent2, 3);
            }
            break;
        case 3:
            // The bitmap is cleared and the image view reset only when a bitmap exists, so this
            // branch does nothing when no photo is set.
            if(OnBoardingProfile.getProfileBitmap(owner.profile) != null)
            {
                OnBoardingProfile.setProfileBitmap(owner.profile, null);
                OnBoardingProfile.getProfileImageView(owner.profile).setImageResource(0x7f020058);
            }
            break;
        default:
            break;
        }
        // Runs for every position, including the header at 0, so any tap closes the dialog.
        OnBoardingProfile.getDialog(owner.profile).dismiss();
    }

    private PhotoDialogClickListener2 owner;

    PhotoOptionsItemClickListener(PhotoDialogClickListener2 photodialogclicklistener)
    {
        super();
        owner = photodialogclicklistener;
    }

}
