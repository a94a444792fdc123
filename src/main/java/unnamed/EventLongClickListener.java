package unnamed;

/**
 * Long press on an event (birthday, anniversary) of the contact: opens the copy menu for it.
 */
final class EventLongClickListener extends GroupMemberOptionsLongClickListener {

	EventLongClickListener(ContactDetailFragment fragment) {
		super(fragment);
	}
}
