/*
 * A plain public-field record with no validation, so any field may be null and verified defaults
 * to false.
 */
package unnamed;

/**
 * Facebook data of a linked contact as the application keeps it per id: user id, name, picture
 * and profile URLs, and whether the link was verified.
 */
public final class FacebookContactData {
	public String userId;
	public String displayName;
	public String pictureUrl;
	public String profileUrl;
	public boolean verified;
}
