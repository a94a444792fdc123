/*
 * A public-field member row that adds ids, names, the contact mapping, the group and the admin
 * flag to the inherited name and uuid; all fields are set directly.
 */
package unnamed;

/**
 * A member row of a group: row and user ids, the names under which it shows, the local contact it
 * maps to, its group and whether it is an admin.
 */
public final class GroupMember extends GroupMemberInfo {
	public String id;
	public String userId;
	public String displayName;
	public String contactName;
	public String contactId;
	public String groupId;
	public String groupType;
	public boolean admin;
}
