package unnamed;

/**
 * Tap on the contact's entry in one of its groups: opens the contact as a member of that group.
 */
final class SocialLinkClickListener extends OpenGroupMemberViewListener {

	SocialLinkClickListener(ContactDetailFragment fragment) {
		super(fragment);
	}
}
