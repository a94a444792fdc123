/*
 * Acts on the option tapped in the photo dialog, counting positions from the header at 0. Position
 * 1 starts the camera writing to a new media store entry, position 2 opens a picker for any image,
 * and position 3 removes the icon. Results return to GroupSettings with request code 1 for the
 * camera and 3 for the picker.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import co.selbera.sixdegrees.android.GroupSettings;
import co.selbera.sixdegrees.android.R;

final class PhotoOptionClickListener implements AdapterView.OnItemClickListener {
	private PhotoDialogClickListener owner;
	PhotoOptionClickListener(PhotoDialogClickListener dialogListener) {
		owner = dialogListener;
	}
	@Override
	public void onItemClick(AdapterView<?> parent,View view,int position,
			long id) {
		switch(position) {
			case 1:try {
					// With no camera feature, or if creating the entry or starting the camera
					// throws, the same toast reports a missing camera.
					if(owner.settings.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DESCRIPTION, "Image captured by camera");
						// The entry goes into external media when storage is mounted and into
						// internal media otherwise; its uri is saved on the screen and also passed
						// to the camera as the output target.
						if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
							GroupSettings.setPhotoUri(owner.settings, owner.settings.getContentResolver()
							.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) );
						else
							GroupSettings.setPhotoUri(owner.settings, owner.settings.getContentResolver()
								.insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values) );
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT,GroupSettings.getPhotoUri(owner.settings));
						owner.settings.startActivityForResult(intent, 1);
					}
					else
						Toast.makeText(owner.settings, "Camera is not present on this device",Toast.LENGTH_SHORT).show();
				}
				catch(Exception e) {Toast.makeText(owner.settings, "Camera is not present on this device",Toast.LENGTH_SHORT).show();}
				break;
			case 2:Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				owner.settings.startActivityForResult(Intent.createChooser(intent, "Select file to upload"),3);
				break;
			case 3:
				// Removal marks the icon changed, drops the cached avatar at the base image URL
				// plus the group id, and shows the default drawable.
				GroupSettings.markIconChanged(owner.settings, true);
				if(GroupSettings.getGroupBitmap(owner.settings) != null)GroupSettings.clearGroupBitmap(owner.settings,null);
				String image = new StringBuilder(String.valueOf(GroupSettings.getApp(owner.settings)
						.getResources().getString(R.string.image_url))
				).append(GroupSettings.getGroupId(owner.settings)).toString();
				GroupSettings.getImageLoader(owner.settings).removeFromCache(image);
				GroupSettings.getPhotoView(owner.settings)
				.setImageResource(R.drawable.group_avatar_circular_selector);
				break;
			case 0:
				break;
		}
		// Dismissal runs for every position, including the header at 0 and any position with no
		// case.
		GroupSettings.getProgressDialog(owner.settings).dismiss();
	}
}
