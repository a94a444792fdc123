package unnamed;

/**
 * Confirm of the Facebook profile dialog: links the picked profile to the contact.
 */
final class ConfirmProfileListener extends ConfirmProfileClickListener {

	ConfirmProfileListener(FriendPickerFragment fragment, String profileId, String profileName,
			String profileLink, String email, Boolean verified) {
		super(fragment, profileId, profileName, profileLink, email, verified);
	}
}
