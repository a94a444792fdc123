/*
 * A base member record with public name and uuid fields and no logic.
 */
package unnamed;

/**
 * A member of a group or chat: display name and user uuid. GroupMember carries the rest of the
 * member row.
 */
public class GroupMemberInfo {
	public String name;
	public String uuid;
}
