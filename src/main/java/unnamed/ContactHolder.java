package unnamed;

/**
 * Holds a contact id, a count and flags; the fragment argument is ignored.
 */
public final class ContactHolder
{
    @SuppressWarnings("unused")
	public ContactHolder(ContactDetailFragment fragment1)
    {
    }

    long contactId;
    int count;
    int flags;
}
