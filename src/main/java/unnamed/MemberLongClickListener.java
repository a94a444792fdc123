/*
 * Handles a long press the same way as for phones, but on address entries: the second ":@:" field
 * becomes the copy label and the context menu opens on the addresses section.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.GroupMemberView;

public final class MemberLongClickListener implements View.OnLongClickListener {
	private GroupMemberView view = null;

	public MemberLongClickListener(GroupMemberView view) {
		this.view = view;
	}

	@Override
	public final boolean onLongClick(View v) {
		Integer index = (Integer) v.getTag();
		String memberInfo = GroupMemberView.getAddressEntries(view).get(index);
		String dataArr[] = memberInfo.split(":@:");
		String memberId = dataArr[1];
		GroupMemberView.setCopyLabel(view, memberId);
		view.openContextMenu(GroupMemberView.getAddressesSection(view));
		// Returning false leaves the event unconsumed.
		return false;
	}
}
