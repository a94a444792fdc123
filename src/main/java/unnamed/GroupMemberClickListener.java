/*
 * Row click handler for the group members list. It stores the clicked member's id on the
 * ChatMembers screen, then either opens the screen's context menu or navigates to GroupMemberView.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.ChatMembers;
import co.selbera.sixdegrees.android.GroupMemberView;

final class GroupMemberClickListener
	implements View.OnClickListener
{
	private GroupMembersAdapter adapter;
	
	GroupMemberClickListener(GroupMembersAdapter adapter)
	{
		super();
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v)
	{
		GroupMemberViewHolder holder = (GroupMemberViewHolder)v.getTag();
		ChatMembers.setUuid(this.adapter.members, holder.id);
		
		// An admin gets the context menu for any member other than themselves, comparing uuids
		// without case. Everyone else, including an admin tapping their own row, opens the member
		// view with the group id and stored uuid, after which the members screen finishes.
		if (ChatMembers.getIsAdmin(this.adapter.members)
		&& !ChatMembers.getUser(this.adapter.members).getUuid()
			.equalsIgnoreCase(ChatMembers.getUuid(this.adapter.members)))
		{
			this.adapter.members.openContextMenu
			(
				ChatMembers.getMembersList(this.adapter.members)
			);
		}
		else
		{
			// User can view a selected group member
			Intent i = new Intent(this.adapter.members, GroupMemberView.class);
			i.putExtra("GROUP_ID", ChatMembers.getGroupId(this.adapter.members));
			i.putExtra("UUID", ChatMembers.getUuid(this.adapter.members));
			this.adapter.members.startActivity(i);
			this.adapter.members.overridePendingTransition
			(
				R.anim.slide_in_left,
				R.anim.slide_out_right
			);
			this.adapter.members.finish();
		}
	}
}
