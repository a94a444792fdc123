/*
 * Constants for reading the provider's live contacts: its content URI and a projection of id,
 * unique contact id, live photo and name columns, built once when the interface is initialised.
 */
package unnamed;

import android.net.Uri;

import co.selbera.sixdegrees.utils.LivebookProvider;

public interface ContactsQuery {
	public final Uri contactUri = LivebookProvider.liveContactUri;
	public final String[] projection = buildProjection();

	private static String[] buildProjection() {
        String[] projection;
        BaseContacts.isHoneycombOrLater();
        projection = new String[]{"_id", "uniquecontactid", "contactlivephoto", "name", "name"};
        new StringBuilder(String.valueOf("display_name")).append("<>''").toString();
        return projection;
    }
}
