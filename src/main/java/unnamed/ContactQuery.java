/*
 * Holds the contacts provider URI, sort column and column list shared by the fragment's loader and
 * the row adapter. The sort key and the photo column both depend on the Honeycomb check.
 */
package unnamed;

import android.net.Uri;
import android.provider.ContactsContract;

public interface ContactQuery
{
    public static final Uri contentUri = ContactsContract.Contacts.CONTENT_URI;
    public static final String nonEmptyNameFilter = initNonEmptyNameFilter();
    public static final String sortKey = StringUtils.isHoneycombOrLater() ? "sort_key" : "display_name";
    /**
     * Must stay below sortKey: interface fields initialize in textual order, so moving it above
     * would leave column 4 null. bindView reads columns 0, 2 and 3 by index.
     */
    public static final String[] projection = initProjection();
    
    private static String initNonEmptyNameFilter() {
        final Uri contentFilterUri = ContactsContract.Contacts.CONTENT_FILTER_URI;
        StringUtils.isHoneycombOrLater();
        final String s = String.valueOf("display_name");
        return new StringBuilder(s).append("<>''").toString();
    }
    
    private static String[] initProjection() {
        final String[] columns = new String[5];
        columns[0] = "_id";
        columns[1] = "lookup";
        StringUtils.isHoneycombOrLater();
        columns[2] = "display_name";
        columns[3] = StringUtils.isHoneycombOrLater() ? "photo_thumb_uri" : "_id";
        columns[4] = sortKey;
        return columns;
    }
}
