package unnamed;

/**
 * "No" of the contact delete dialog: closes it.
 */
final class RemovalCancelClickListener extends TagActionClickListener2 {

	RemovalCancelClickListener(ContactsFragment2 fragment) {
		super(fragment);
	}
}
