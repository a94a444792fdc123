/*
 * On a long press, stores the second ":@:" field of the indexed phone entry as the copy label and
 * opens the context menu on the phones section.
 */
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
		String memberInfo = GroupMemberView.getPhoneEntries(view).get(index);
		String dataArr[] = memberInfo.split(":@:");
		String memberId = dataArr[1];
		GroupMemberView.setCopyLabel(view, memberId);
		view.openContextMenu(GroupMemberView.getPhonesSection(view));
		// Returning false leaves the long click unconsumed.
		return false;
	}
}
