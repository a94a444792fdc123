/*
 * Opens the GroupMembers screen for the group whose id is the first ":@:" field of the clicked
 * connection entry, and forwards the view's notification flag.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.GroupMemberView;
import co.selbera.sixdegrees.android.GroupMembers;

public final class GroupMembersOpenListener implements View.OnClickListener {
	private GroupMemberView view = null;

	public GroupMembersOpenListener(GroupMemberView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		Integer index = (Integer) v.getTag();
		String memberInfo = GroupMemberView.getConnectionEntries(view).get(index);
		String dataArr[] = memberInfo.split(":@:");
		String groupId = dataArr[0];
		Intent grpIntent = new Intent(view, GroupMembers.class);
		grpIntent.putExtra("GROUP_ID", groupId);
		grpIntent.putExtra("FROM_NOTIFICATION", GroupMemberView.isFromNotification(view));
		// Finishing first takes this GroupMemberView off the back stack; the transition override
		// comes after startActivity so that it applies to this switch.
		view.finish();
		view.startActivity(grpIntent);
		view.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
	}
}
