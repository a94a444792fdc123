package unnamed;

/**
 * Tap on a group row of the contact: opens the group's member list.
 */
final class SocialRowClickListener extends OpenGroupMembersListener {

	SocialRowClickListener(ContactDetailFragment fragment) {
		super(fragment);
	}
}
