/*
 * Wraps one VCard. parse must be called first; after that the getters return the given name,
 * family name and photo it holds.
 */
package unnamed;

/**
 * Name and photo read from the user's profile vCard.
 */
public final class GroupDetails {
	private final VCard card = new VCard();

	public void parse(String profileVcard) {
		card.parseVCard(profileVcard);
	}

	public String getFirstName() {
		return card.getGivenName();
	}

	public String getLastName() {
		return card.getFamilyName();
	}

	public String getPhoto() {
		return card.getPhoto();
	}
}
