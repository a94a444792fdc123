/*
 * Renders the given string into the GroupMemberView through populateProfile, then stores the same
 * string with cacheMembers under the view's current group id and contact uuid.
 */
package unnamed;

import co.selbera.sixdegrees.android.GroupMemberView;

public final class GroupRefreshRunnable implements Runnable {
	private final String groupName;
	private GroupMemberView view = null;

	public GroupRefreshRunnable(GroupMemberView v, final String group) {
		view = v;
		groupName = group;
	}

	@Override
	public final void run() {
		GroupMemberView.populateProfile(view, groupName);
		GroupMemberView.getApp(view).cacheMembers(GroupMemberView.getGroupId(view), GroupMemberView.getContactUuid(view),
				groupName);
	}
}
