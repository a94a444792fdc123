/*
 * Read and write access to the stored user profile. getUsername and getUserName are separate
 * methods, and each implementation decides whether they return the same value.
 */
package unnamed;

/**
 * The signed-in user's profile as the chat and Facebook screens see it; {@link AppSettings} (the
 * app's session settings) is the one implementation.
 */
public interface AppPreferences {

	String getName();

	String getLastName();

	String getEmail();

	String getUsername();

	String getUserName();

	String getPassword();

	String getUuid();

	void setName(String name);

	void setEmail(String email);

	void setUsername(String username);

	void setFacebookId(String id);

	void setProfileLink(String link);
}
