/*
 * Plain serializable holder whose getters and setters read and write the fields directly, with no
 * checks. The constructor starts names, e-mail and id as empty strings and verified as false. uid,
 * user name and profile URL start empty through their initializers, and contact id stays null
 * until set.
 */
package unnamed;

import java.io.Serializable;

/**
 * A Facebook or Google+ profile linked to a contact: names, e-mail, id and whether it is verified
 * (for Facebook: has a real picture), plus the Facebook user id, user name and profile link of a
 * friend and the raw contact id a Google+ profile belongs to.
 */
public final class SocialProfileData implements Serializable {

	public final String getUid() {
		return uid;
	}

	public final void setUid(String facebookUid) {
		uid = facebookUid;
	}

	public final String getUsername() {
		return username;
	}

	public final void setUsername(String facebookUsername) {
		username = facebookUsername;
	}

	public final void setProfileUrl(String url) {
		profileUrl = url;
	}

	/** A default (silhouette) picture is not a real one, so the profile is not verified. */
	public final void setSilhouette(boolean silhouette) {
		verified = Boolean.valueOf(!silhouette);
	}

	public final String getContactId() {
		return contactId;
	}

	public final void setContactId(String rawContactId) {
		contactId = rawContactId;
	}

	public final String getFirstName() {
		return firstName;
	}

	public final void setFirstName(String firstname) {
		firstName = firstname;
	}

	public final String getLastName() {
		return lastName;
	}

	public final void setLastName(String lastname) {
		lastName = lastname;
	}

	/**
	 * Returns a Boolean that is null only if setVerified was given null.
	 */
	public final Boolean getVerified() {
		return verified;
	}

	public final void setVerified(Boolean verified1) {
		verified = verified1;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String profileName) {
		name = profileName;
	}

	public final String getEmail() {
		return email;
	}

	public final void setEmail(String profileEmail) {
		email = profileEmail;
	}

	public final String getId() {
		return id;
	}

	public final void setId(String profileId) {
		id = profileId;
	}

	private String firstName;
	private String lastName;
	private String name;
	private String email;
	private String id;
	private Boolean verified;
	private String uid = "";
	private String username = "";
	private String profileUrl = "";
	/**
	 * The only string field still null after construction.
	 */
	private String contactId;

	public SocialProfileData() {
		super();
		firstName = "";
		lastName = "";
		name = "";
		email = "";
		id = "";
		verified = Boolean.valueOf(false);
	}
}
