package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.GroupMemberView;

public final class ItemLongClickListener implements View.OnLongClickListener {
	private GroupMemberView view = null;

	public ItemLongClickListener(GroupMemberView v) {
		view = v;
	}

	@Override
	public final boolean onLongClick(View v) {
		Integer index = (Integer) v.getTag();
		String memberInfo = GroupMemberView.getMembers(view).get(index);
		String dataArr[] = memberInfo.split(":@:");
		String memberId = dataArr[1];
		GroupMemberView.setSelectedUuid(view, memberId);
		view.openContextMenu(GroupMemberView.getMembersView(view));
		return false;
	}
}
