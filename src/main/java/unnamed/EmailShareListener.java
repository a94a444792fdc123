package unnamed;

/**
 * E-mail row of the contact's share dialog: mails the text to all the contact's addresses.
 */
final class EmailShareListener extends JoinSelectedContactsListener {

	EmailShareListener(ContactDetailFragment fragment, String shareText) {
		super(fragment, shareText);
	}
}
