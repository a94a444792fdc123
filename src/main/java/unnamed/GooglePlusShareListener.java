package unnamed;

/**
 * Google+ row of the contact's share dialog: shares the text with the contact on Google+.
 */
final class GooglePlusShareListener extends SingleActionListener {

	GooglePlusShareListener(ContactDetailFragment fragment, String shareText) {
		super(fragment, shareText);
	}
}
