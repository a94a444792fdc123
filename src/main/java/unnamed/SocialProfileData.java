package unnamed;

import java.io.Serializable;

public final class SocialProfileData implements Serializable {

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
