/*
 * Value object for one call entry, compared by its three fields so that a set or list lookup finds
 * a call that is already shown.
 */
package unnamed;

/**
 * One call of the contact's call log as the detail screen lists it: contactId holds the call date
 * in ms, count the duration in seconds and wifi the CallLog call type; the fragment argument is
 * ignored. Equal fields mean the same call, so a reload does not list it twice.
 */
public final class CallLogHolder
{
    @SuppressWarnings("unused")
	public CallLogHolder(ContactDetailFragment fragment1)
    {
    }

    long contactId;
    int count;
    int wifi;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CallLogHolder)) {
            return false;
        }
        CallLogHolder other = (CallLogHolder) o;
        return contactId == other.contactId && count == other.count && wifi == other.wifi;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit date into an int and mixes in the other two fields, so equal holders
        // hash equally. For example, date 1000, count 60 and wifi 2 give 31000 + 420 + 2 = 31422.
        return (int) (contactId ^ (contactId >>> 32)) * 31 + count * 7 + wifi;
    }
}
