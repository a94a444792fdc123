/*
 * Acts on the option picked in the photo menu. Position 1 inserts an empty media store entry,
 * stores its URI on the profile and launches the camera (request 1). Position 2 opens an image
 * picker (request 3). Position 3 clears any current photo and restores the default image. Every
 * path dismisses the dialog. Position 3 exists only in the three-item menu that
 * GroupPhotoMenuListener shows when a bitmap is set.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import co.selbera.sixdegrees.android.GroupProfile;

final class GroupPhotoOptionListener implements AdapterView.OnItemClickListener
{
    private GroupPhotoMenuListener parent;

    GroupPhotoOptionListener(GroupPhotoMenuListener groupPhotoMenuListener)
    {
        super();
        this.parent = groupPhotoMenuListener;
    }

    @Override
    public final void onItemClick(AdapterView<?> listView, View clickedView, int position, long id)
    {
        // position 0 is the list header
        switch (position)
        {
            case 1:
                // Take a photo with a camera
                final ContentValues values = new ContentValues();

                // The description is the only value set on the new image row. insert returns that
                // row's URI, which setPhotoUri stores.
                values.put(MediaStore.Images.Media.DESCRIPTION,
                        "Image captured by camera");

                GroupProfile.setPhotoUri(
                        this.parent.profile,
                        this.parent.profile.getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                values));

                final Intent cameraIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);

                // The camera is asked to write its image to the URI returned by getPhotoOutputUri.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        GroupProfile.getPhotoOutputUri(this.parent.profile));
                this.parent.profile.startActivityForResult(cameraIntent, 1);
                GroupProfile.getPhotoDialog(this.parent.profile).dismiss();
                return;

            case 2:
                // Choose a file from the gallery
                final Intent pickFileIntent;

                // Below API 19, the picker uses ACTION_GET_CONTENT for any image type inside a
                // chooser; from 19 it uses ACTION_PICK on external images. Both use request code
                // 3, so the result arrives under the same code either way.
                if (Build.VERSION.SDK_INT < 19)
                {
                    pickFileIntent = new Intent();
                    pickFileIntent.setAction(Intent.ACTION_GET_CONTENT);
                    pickFileIntent.setType("image/*");
                    this.parent.profile.startActivityForResult(
                            Intent.createChooser(pickFileIntent, "Select file to upload"),
                            3);
                }
                else
                {
                    pickFileIntent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    this.parent.profile.startActivityForResult(pickFileIntent, 3);
                }
                GroupProfile.getPhotoDialog(this.parent.profile).dismiss();
                return;

            case 3:
                // Unlike the other cases, this one breaks instead of returning and falls into the
                // clearing block below the switch.
                break;

            // The header (position 0) or any other position only closes the dialog.
            default:
                GroupProfile.getPhotoDialog(this.parent.profile).dismiss();
                return;
        }

        // Clear photo selection
        if (GroupProfile.getPhotoBitmap(this.parent.profile) != null)
        {
            GroupProfile.setPhotoBitmap(this.parent.profile, null);
            GroupProfile.getPhotoView(this.parent.profile).setImageResource(R.drawable.ic_physician);
        }
        GroupProfile.getPhotoDialog(this.parent.profile).dismiss();
    }
}
