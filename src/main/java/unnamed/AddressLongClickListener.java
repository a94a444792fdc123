package unnamed;

/**
 * Long press on a postal address of the contact: opens the copy menu for it.
 */
final class AddressLongClickListener extends SocialLongClickListener {

	AddressLongClickListener(ContactDetailFragment fragment) {
		super(fragment);
	}
}
