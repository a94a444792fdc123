/*
 * Constants for the contacts cursor. The URIs, selection and sort order come from ContactsQuery3,
 * and the projection fixes the column order that readers index into.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;

/**
 * Contacts query of the contact grids, lists and search suggestions: ContactsQuery3's URIs,
 * name filter and sort key, with the columns those adapters read by position (0 id, 1 display
 * name, 2 photo thumbnail uri, 3 has-phone flag, 4 sort key for the alphabet indexer).
 */
public interface ContactsQuery2 extends ContactsQuery3 {
	public static final Uri CONTENT_URI = contentUri;
	public static final Uri FILTER_URI = filterUri;
	public static final String SELECTION = sortKeySelection;
	public static final String SORT_ORDER = sortKey;

	/**
	 * Silences lint about Contacts constants from later API levels, whose values are inlined at
	 * compile time. Changing the order or count of columns here shifts every index the adapters
	 * read.
	 */
	@SuppressLint("InlinedApi")
	public static final String[] PROJECTION = {Contacts._ID, Contacts.DISPLAY_NAME_PRIMARY,
			Contacts.PHOTO_THUMBNAIL_URI, Contacts.HAS_PHONE_NUMBER, sortKey};

	// ContactsListFragment names the same query in lower case.
	public static final Uri contactUri = CONTENT_URI;
	public static final Uri searchUri = FILTER_URI;
	public static final String selection = SELECTION;
	public static final String sortOrder = SORT_ORDER;
	public static final String[] projection = PROJECTION;
}
