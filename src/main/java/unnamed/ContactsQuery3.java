/*
 * Holds the Contacts provider URIs, selection, sort column and projection used to query the
 * contact list. It picks the primary-name and sort-key columns on Honeycomb or later and the plain
 * display-name columns before it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;

public interface ContactsQuery3
{
	public static final Uri contentUri = ContactsContract.Contacts.CONTENT_URI;

	public static final Uri filterUri = ContactsContract.Contacts.CONTENT_FILTER_URI;

	@SuppressLint("InlinedApi")
	public static final String sortKeySelection = buildSortKeySelection();

	/**
	 * Builds "<name column><>''", which drops contacts with an empty display name; in SQL a NULL
	 * name also fails this comparison.
	 */
	private static String buildSortKeySelection()
	{
		final StringBuilder selection = new StringBuilder();

		if (BaseContacts.isHoneycombOrLater())
		{
			selection.append(Contacts.DISPLAY_NAME_PRIMARY);
		}
		else
		{
			selection.append(Contacts.DISPLAY_NAME);
		}

		selection.append("<>''");

		return selection.toString();
	}

	/**
	 * This must stay declared before projection, because interface fields initialize in textual
	 * order and buildProjection reads sortKey.
	 */
	@SuppressLint("InlinedApi")
	public static final String sortKey = BaseContacts.isHoneycombOrLater() ? Contacts.SORT_KEY_PRIMARY
			: Contacts.DISPLAY_NAME;

	public static final String[] projection = buildProjection();

	@SuppressLint("InlinedApi")
	private static String[] buildProjection()
	{
		if (BaseContacts.isHoneycombOrLater())
		{
			return new String[]{Contacts._ID, Contacts.LOOKUP_KEY,
					Contacts.DISPLAY_NAME_PRIMARY,
					Contacts.PHOTO_THUMBNAIL_URI, Contacts.STARRED, sortKey};
		}
		else
		{
			return new String[]{Contacts._ID, Contacts.LOOKUP_KEY,
					Contacts.DISPLAY_NAME, Contacts._ID, Contacts.STARRED,
					sortKey};
		}
	}
}
