package unnamed;

/**
 * Tap on the text of a messenger (WhatsApp) entry of the contact.
 */
final class ArrangementClickListener extends WebsiteClickListener {

	ArrangementClickListener(ContactDetailFragment fragment) {
		super(fragment);
	}
}
