package unnamed;

/**
 * SMS row of the contact's share dialog: sends the text to all the contact's phone numbers.
 */
final class SmsShareListener extends TagSelectedContactsListener {

	SmsShareListener(ContactDetailFragment fragment, String shareText) {
		super(fragment, shareText);
	}
}
