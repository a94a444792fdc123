/*
 * Shared URIs and column list for the contacts queries; the projection's order fixes the column
 * indexes the adapter reads.
 */
package unnamed;

import android.net.Uri;
import android.provider.ContactsContract;

public abstract interface ContactsQueryContract
{
  public static final Uri contactsUri = ContactsContract.Contacts.CONTENT_URI;
  public static final Uri filterUri = ContactsContract.Contacts.CONTENT_FILTER_URI;
  public static final String[] projection = buildProjection();

  static String[] buildProjection()
  {
    String[] arrayOfString = new String[6];
    arrayOfString[0] = "_id";
    arrayOfString[1] = "lookup";
    StringUtils.isHoneycombOrLater();
    arrayOfString[2] = "display_name";
    // Index 3 is photo_thumb_uri on Honeycomb and later, and falls back to _id on older releases.
    arrayOfString[3] = StringUtils.isHoneycombOrLater() ? "photo_thumb_uri" : "_id";
    arrayOfString[4] = "starred";
    arrayOfString[5] = "times_contacted";
    return arrayOfString;
  }
}
