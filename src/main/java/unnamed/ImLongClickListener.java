package unnamed;

/**
 * Long press on an IM account of the contact: opens the copy menu for it.
 */
final class ImLongClickListener extends GroupMemberLongClickListener {

	ImLongClickListener(ContactDetailFragment fragment) {
		super(fragment);
	}
}
