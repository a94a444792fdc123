/*
 * Serializable record of one chat entry. Package code fills its package-private fields, and
 * screens read them through getters; getTimestamp returns createdOn.
 */
package unnamed;

import java.io.Serializable;

/**
 * A group or chat room as the chat screens list it: its ids, name, type ("personal" or
 * "chatroom"), member count and creation timestamp. GroupInfo adds the editable group settings.
 */
public class AccountInfo implements Serializable {
	/**
	 * The id is kept fixed because instances are serialized, and changing it would make copies
	 * that were passed or stored unreadable.
	 */
	private static final long serialVersionUID = 1L;

	String groupId;
	String chatId;
	String name;
	String type;
	String createdOn;
	int memberCount;

	public String getGroupId() {
		return groupId;
	}

	public String getChatId() {
		return chatId;
	}

	/**
	 * Key of the chat's entries in the last-message and unread-count maps: its chat id.
	 */
	public String getChatKey() {
		return chatId;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public int getMemberCount() {
		return memberCount;
	}

	/**
	 * Returns createdOn as the string it was stored in, with no parsing.
	 */
	public String getTimestamp() {
		return createdOn;
	}
}
