/*
 * Mutable record whose fields are all public and unset by default, so each producer fills only the
 * fields it knows and leaves the rest null or false. Values such as the call time stay strings,
 * and readers must parse them.
 */
package unnamed;

/**
 * One contact or call-log row as the lists and loaders pass it around, and as the application
 * caches it in its contact map. date and type hold numeric strings (call time in ms, call type).
 */
public final class ContactInfo {
	public String id;
	public String contactId;
	public String uuid;
	public String groupId;
	public String name;
	public String number;
	public String type;
	public String date;
	public String email;
	public String photoId;
	public String profileId;
	public String facebookId;
	public String twitterId;
	public boolean hasPhoto;
	public boolean hasContactPicture;
	public boolean hasProfilePhoto;
	public boolean isFacebook;
	public boolean facebookLinked;
	public boolean showFacebookPhoto;
	public boolean showGravatar;
	public boolean live;
}
