/*
 * Search result for one person. mutualContacts nests further ContactItems and is null until
 * filled, while mutualCount is set separately.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A person from the server's contact, mutual-contact and network searches. It travels between
 * screens inside Intents, so it and its nested lists are Serializable.
 */
public final class ContactItem implements Serializable {
	/**
	 * The id is kept fixed so that serialized copies stay compatible while the fields are
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public String contactId;
	public String userName;
	public String firstName;
	public String lastName;
	public String photoId;
	public String photoPath;
	public boolean hasPhoto;
	public boolean live;
	public boolean inside;
	public boolean verified;
	public int mutualCount;
	public ArrayList<ContactItem> mutualContacts;
}
