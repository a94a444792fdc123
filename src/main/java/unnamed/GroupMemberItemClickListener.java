/*
 * Handles a tap on a member row. The tapped member is first recorded as selected. An admin tapping
 * someone other than themselves then gets the list's context menu, while every other tap opens
 * that member's profile screen and finishes this one.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import co.selbera.sixdegrees.android.GroupMemberView;
import co.selbera.sixdegrees.android.GroupMembers;
import co.selbera.sixdegrees.android.R;

final class GroupMemberItemClickListener implements OnClickListener {
	private GroupMembersAdapter2 adapter;
	
	GroupMemberItemClickListener (GroupMembersAdapter2 adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		// getView sets the row container's tag to its holder, and that is where userId comes from.
		GroupMemberViewHolder2 holder = (GroupMemberViewHolder2) v.getTag();
		
		GroupMembers.setSelectedUuid(adapter.members, holder.userId);
		
		// The uuid comparison ignores case, so an admin tapping their own row goes to their
		// profile instead of the menu.
		if (GroupMembers.isAdmin(adapter.members) && !GroupMembers.getCurrentUser(adapter.members).getUuid().equalsIgnoreCase(GroupMembers.getSelectedUuid(adapter.members))) {
			adapter.members.openContextMenu(GroupMembers.getMembersList(adapter.members));
		}
		else {
			Intent intent = new Intent (adapter.members, GroupMemberView.class);
			intent.putExtra("GROUP_ID", GroupMembers.getGroupId(adapter.members));
			intent.putExtra("UUID", GroupMembers.getSelectedUuid(adapter.members));
			adapter.members.startActivity(intent);
			adapter.members.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			adapter.members.finish();
		}
	}
}
