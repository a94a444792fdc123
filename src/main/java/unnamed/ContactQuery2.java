/*
 * Fixed projection and content URI for the contacts query, used by ContactsFragment's loader and
 * matched by index in the adapter's bindView.
 */
package unnamed;

import android.net.Uri;
import android.provider.ContactsContract.Contacts;

public interface ContactQuery2
{
    static final String[] projection = buildProjection();

    static String[] buildProjection()
    {
        // The column order is 0 id, 1 lookup key, 2 display name, 3 thumbnail URI (or _ID again
        // before Honeycomb), 4 starred, 5 times contacted.
        return new String[] { Contacts._ID, Contacts.LOOKUP_KEY, 
                        (BaseContacts.isHoneycombOrLater() 
                        ? Contacts.DISPLAY_NAME_PRIMARY : Contacts.DISPLAY_NAME),
                        (BaseContacts.isHoneycombOrLater()
                        ? Contacts.PHOTO_THUMBNAIL_URI : Contacts._ID),
                        Contacts.STARRED,
                        Contacts.TIMES_CONTACTED, };
    }

    static final Uri contentUri = Contacts.CONTENT_URI;
}
