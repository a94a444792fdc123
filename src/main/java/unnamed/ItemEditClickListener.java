/*
 * Edits a phone entry of a GroupMemberView: the row tag indexes the phone entries, and the entry's
 * second ":@:" field, which must exist, is the member id passed to editMember.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.GroupMemberView;

public final class ItemEditClickListener implements View.OnClickListener {
	private GroupMemberView view = null;

	public ItemEditClickListener(GroupMemberView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		Integer index = (Integer) v.getTag();
		String memberInfo = GroupMemberView.getPhoneEntries(view).get(index);
		String dataArr[] = memberInfo.split(":@:");
		String memberId = dataArr[1];
		GroupMemberView.getApp(view).editMember(view, memberId);
	}
}
