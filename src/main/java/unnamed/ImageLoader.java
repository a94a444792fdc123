/*
 * A thin layer over ContactImageLoader: cropDrawable, both forms of loadUrl and loadContactPhoto
 * call its makeCircular, loadImage, removeFromCache and showInitialsPlaceholder. loadContactPhoto
 * first queries the contacts provider for the contact's PHOTO_ID to choose between the photo and
 * the initials.
 */
package unnamed;

import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The contact detail screen's image loader: ContactImageLoader with the calls that screen makes
 * for the contact's avatar.
 */
public final class ImageLoader extends ContactImageLoader {

	public ImageLoader(FragmentActivity activity) {
		super(activity);
	}

	/**
	 * Cuts the drawable to the round avatar shape.
	 */
	public BitmapDrawable cropDrawable(BitmapDrawable drawable, int placeHolder) {
		return makeCircular(drawable, placeHolder);
	}

	/**
	 * Loads url into view; type 0 reads a contact photo uri, 1 downloads a web image.
	 */
	public void loadUrl(String url, ImageView view, int shape, int type) {
		loadImage(url, view, shape, type);
	}

	/**
	 * Forgets the cached image of url, so its next display reads the new one.
	 */
	public void loadUrl(String url) {
		removeFromCache(url);
	}

	/**
	 * Shows the local contact's photo, or, when it has none, a coloured bubble with the initials
	 * of name in placeholder.
	 */
	public void loadContactPhoto(ImageView view, View placeholder, String contactId, String name) {
		// contactId must be a numeric string; Long.valueOf throws NumberFormatException otherwise,
		// and also on null.
		Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, Long.valueOf(contactId));
		long photoId = 0;
		Cursor cursor = app.getContentResolver().query(contactUri, new String[] {Contacts.PHOTO_ID},
				null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				photoId = cursor.getLong(0);
			}
			// The cursor is closed whether or not a row came back; a missing row leaves photoId at
			// 0.
			cursor.close();
		}
		// A photo id of 0 means there is no photo, so the initials placeholder is used. Otherwise
		// the placeholder is hidden and the photo is read from the contact's photo directory uri.
		if (photoId != 0) {
			placeholder.setVisibility(View.GONE);
			loadImage(Uri.withAppendedPath(contactUri, Contacts.Photo.CONTENT_DIRECTORY).toString(), view, 0, 0);
		} else {
			// A placeholder that is not a TextView is passed as null.
			showInitialsPlaceholder(view, placeholder instanceof TextView ? (TextView) placeholder : null,
					contactId, name);
		}
	}
}
