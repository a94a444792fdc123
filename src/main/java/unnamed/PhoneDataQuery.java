/*
 * Content URI and columns for BrowseFragment's loader 2, which ContactsParser reads by index.
 */
package unnamed;

import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

public interface PhoneDataQuery {

    Uri phoneUri = Phone.CONTENT_URI;

    /**
     * The sixth column is PHOTO_URI from Honeycomb on and CONTACT_ID before, so index 5 holds
     * different data per platform.
     */
    String[] projection = {
    			Phone._ID,
                Phone.DISPLAY_NAME,                    
                Phone.NUMBER,
                Phone.TIMES_CONTACTED,
                Phone.LAST_TIME_CONTACTED,
                BaseContacts.isHoneycombOrLater() ? Phone.PHOTO_URI : Phone.CONTACT_ID,                      
    };
    
}
