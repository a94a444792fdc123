package unnamed;

/**
 * Long press on a messenger (WhatsApp) entry of the contact: opens the copy menu for it.
 */
final class ArrangementLongClickListener extends WebsiteLongClickListener {

	ArrangementLongClickListener(ContactDetailFragment fragment) {
		super(fragment);
	}
}
