package unnamed;

/**
 * Fills a VCard from the stored raw contact its key (the luid) names.
 */
final class VcardHelper {

	private VcardHelper() {
	}

	static void loadRawContact(VCard vcard) {
		// ContactsSyncAdapter reads the raw contact whose id is the card's key.
		ContactsSyncAdapter.loadContactDetails(vcard);
	}
}
