/*
 * Opens the member screen for a tapped group row: the row's tag holds the GroupViewHolder that
 * GroupsAdapter set, and its groupId goes into the intent.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.GroupMembers;
import co.selbera.sixdegrees.android.GroupsList;
import co.selbera.sixdegrees.android.R;

final class GroupClickListener2 implements View.OnClickListener {
	private GroupsAdapter adapter;
	GroupClickListener2(GroupsAdapter adapter) {
		this.adapter = adapter;
	}
	public void onClick(View v) {
		String group_id = ((GroupViewHolder) v.getTag()).groupId;
		Intent intent = new Intent(adapter.groupsList, GroupMembers.class);
		intent.putExtra("GROUP_ID", group_id);
		intent.putExtra("FROM_NOTIFICATION",GroupsList.isFromNotification(adapter.groupsList));
		adapter.groupsList.startActivity(intent);
		// Finishing the list screen takes it off the back stack, and the slide animation then
		// applies to this switch.
		adapter.groupsList.finish();
		adapter.groupsList.overridePendingTransition(
				R.anim.slide_in_left, R.anim.slide_out_left);
	}
}
