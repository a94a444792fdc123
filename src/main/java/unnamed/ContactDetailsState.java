/*
 * Plain holder of an index, count and timestamp; the constructor argument isn't kept.
 */
package unnamed;

import co.selbera.sixdegrees.android.ContactDetails;

public final class ContactDetailsState {
    public int index;
    public int count;
    public long timestamp;

    public ContactDetailsState(ContactDetails contactDetails) {
    }

}
