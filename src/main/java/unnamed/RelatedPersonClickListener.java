package unnamed;

/**
 * Tap on a related person of the contact: shows that person in the detail view.
 */
final class RelatedPersonClickListener extends ToggleGroupClickListener {

	RelatedPersonClickListener(ContactDetailFragment fragment) {
		super(fragment);
	}
}
