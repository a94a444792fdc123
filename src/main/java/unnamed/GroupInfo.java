/*
 * Extends AccountInfo and writes its inherited groupId, chatId, name, type, memberCount and
 * createdOn fields, adding only description and privacy of its own. Several pairs of methods reach
 * the same field under different names: setName and setGroupName both set name, and getCreatedOn
 * and getCreatedTime both return createdOn.
 */
package unnamed;

/**
 * A group with its settings (description, privacy 0 or 1), as created, edited and listed by the
 * group screens. Passed between screens in Intents. The id, name, type and creation time are
 * reachable under the names each screen uses.
 */
public final class GroupInfo extends AccountInfo {
	/**
	 * Kept fixed so that instances serialized into Intents read back.
	 */
	private static final long serialVersionUID = 1L;

	private String description;
	/**
	 * Defaults to 0 until setPrivacy is called.
	 */
	private int privacy;

	public String getId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setGroupName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getGroupType() {
		return type;
	}

	public void setGroupType(String type) {
		this.type = type;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public String getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
	}

	public String getCreatedTime() {
		return createdOn;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getPrivacy() {
		return privacy;
	}

	public void setPrivacy(int privacy) {
		this.privacy = privacy;
	}
}
