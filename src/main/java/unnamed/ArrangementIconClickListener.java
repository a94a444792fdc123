package unnamed;

/**
 * Tap on the icon of a messenger (WhatsApp) entry of the contact.
 */
final class ArrangementIconClickListener extends MapClickListener {

	ArrangementIconClickListener(ContactDetailFragment fragment) {
		super(fragment);
	}
}
