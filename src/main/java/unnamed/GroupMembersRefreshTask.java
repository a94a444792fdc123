/*
 * Asks the application to notify its list handlers with list type 2, wrapped as a Runnable so it
 * can be posted to a thread.
 */
package unnamed;

import co.selbera.sixdegrees.android.GroupMembers;

public final class GroupMembersRefreshTask implements Runnable {
	private GroupMembers members;
	
	public GroupMembersRefreshTask (GroupMembers members) {
		this.members = members;
	}
	
	@Override
	public final void run () {
		GroupMembers.getApp(members).notifyHandlersListType(2);
	}
}
