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
		String memberInfo = GroupMemberView.getGroups(view).get(index);
		String dataArr[] = memberInfo.split(":@:");
		String groupId = dataArr[0];
		view.showProgress();
		GroupMemberView.setGroupId(view, groupId);
		GroupMemberView.setGroupName(view, dataArr[1]);
		GroupMemberView.getTitleBar(view).setTitle(GroupMemberView.getGroupName(view));
		GroupMemberView.clearMembers(view);
		GroupMemberView.setMemberData(view, GroupMemberView.getApp(view).getCachedMembers(
				GroupMemberView.getContactUuid(view), GroupMemberView.getGroupId(view)));
		// Nothing cached: load the members in the background
		if (BaseContacts.isBlank(GroupMemberView.getMemberData(view))) {
			GroupMemberProfileLoadThread task = new GroupMemberProfileLoadThread(view, GroupMemberView.getAccount(view)
					.getId());
			task.start();
		} else {
			GroupMemberView.showMembers(view, GroupMemberView.getMemberData(view));
		}
	}
}
