/*
 * Switches a GroupMemberView to another group: the clicked row's tag indexes the connection
 * entries, and the entry's first and second ":@:" fields give the new group id and display name.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.GroupMemberView;

public final class GroupClickListener implements View.OnClickListener {
	private GroupMemberView view = null;

	public GroupClickListener(GroupMemberView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		Integer index = (Integer) v.getTag();
		String memberInfo = GroupMemberView.getConnectionEntries(view).get(index);
		String dataArr[] = memberInfo.split(":@:");
		String groupId = dataArr[0];
		view.showProgress();
		// The id is stored before the cache lookup below, because that lookup reads it back
		// through getGroupId.
		GroupMemberView.setGroupId(view, groupId);
		GroupMemberView.setDisplayName(view, dataArr[1]);
		GroupMemberView.getActionBar(view).setTitle(GroupMemberView.getDisplayName(view));
		// Old profile views are cleared before either branch fills them again.
		GroupMemberView.clearProfileViews(view);
		GroupMemberView.setProfileXml(view, GroupMemberView.getApp(view).getCachedMembers(
				GroupMemberView.getContactUuid(view), GroupMemberView.getGroupId(view)));
		// Nothing cached: load the members in the background
		if (BaseContacts.isBlank(GroupMemberView.getProfileXml(view))) {
			// The load thread gets the group type, looked up by the same id.
			GroupMemberProfileLoadThread task = new GroupMemberProfileLoadThread(view, GroupMemberView.getApp(view)
					.getGroupById(groupId).getGroupType());
			task.start();
		} else {
			GroupMemberView.populateProfile(view, GroupMemberView.getProfileXml(view));
		}
	}
}
