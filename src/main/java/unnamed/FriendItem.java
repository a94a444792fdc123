/*
 * Serializable so that a suggestion can travel in an Intent extra; friends nests further
 * FriendItems, which are serialized with it. registered decides whether photo is a server id or a
 * local reference.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A suggested friend: name, photo (server photo id for registered users, local photo otherwise),
 * the request note, the mutual count and the friend's own friends. Passed in Intents.
 */
public final class FriendItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String firstName;
	public String lastName;
	public String photo;
	public String photoPath;
	public String note;
	public int mutualCount;
	public boolean registered;
	public ArrayList<FriendItem> friends;
}
