/*
 * Handles a choice from the group-photo source list. Position 1 launches the camera, which writes
 * to a new MediaStore entry, position 2 opens an image picker, and position 3 clears the group
 * image. Camera results return to the settings activity with request code 1 and picker results
 * with code 3. Any other position only closes the dialog, which is dismissed after every click.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import co.selbera.sixdegrees.android.CreateGroupSettings;

final class PhotoSourceClickListener implements AdapterView.OnItemClickListener {

	private CreateGroupPhotoClickListener owner;

	PhotoSourceClickListener(CreateGroupPhotoClickListener o) {
		owner = o;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// Only the position 3 path sets this to true.
		boolean remove = false;
		
		switch(position) {

		case 1:
			// camera
			try {
				// A device without a camera and any exception while preparing the capture both end
				// in the same toast.
				if(owner.settings.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
					// A MediaStore row is inserted first so that its URI can be stored on the
					// settings activity through setCameraUri. That URI is then passed to the
					// camera as EXTRA_OUTPUT.
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.DESCRIPTION, "Image captured by camera");
					if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
						// use external storage if available
						CreateGroupSettings.setCameraUri(owner.settings, owner.settings.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
					} else {
						// otherwise use internal storage
						CreateGroupSettings.setCameraUri(owner.settings, owner.settings.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values));
					}
					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, CreateGroupSettings.getCameraUri(owner.settings));
					owner.settings.startActivityForResult(cameraIntent, 1);
				} else {
					// The toast is skipped once the activity is finishing.
					if(!owner.settings.isFinishing()) {
						Toast.makeText(owner.settings, "Camera is not present on this device", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				if(!owner.settings.isFinishing()) {
					Toast.makeText(owner.settings, "Camera is not present on this device", Toast.LENGTH_SHORT).show();
				}
			}

			break;
		case 2:
			// gallery
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
		        Intent intent = new Intent();
		        intent.setAction(Intent.ACTION_GET_CONTENT);
		        intent.setType("image/*");
		        owner.settings.startActivityForResult(Intent.createChooser(intent, "Select file to upload"), 3);
		    } else {
		        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		        owner.settings.startActivityForResult(intent, 3);
		    }
			// The current image is kept while the picker is open; only a returned result replaces it.
			remove = false;
			break;
		case 3:
			// none
			remove = true;
			break;
		}
		
		if (remove) {
			// Clearing happens only if the image view exists. The stored bitmap is set to null and
			// the default placeholder is shown in its place.
			if (CreateGroupSettings.getGroupImage(owner.settings) != null) {
				CreateGroupSettings.clearGroupBitmap(owner.settings, (Bitmap) null);
				CreateGroupSettings.getGroupImage(owner.settings).setImageResource(R.drawable.photo_placeholder_default);
			}
		}
		// Dismissed on every path, including a camera failure and an unmatched position.
		CreateGroupSettings.getDialog(owner.settings).dismiss();
	}
}
