/*
 * On a long press of an email row, stores the second ":@:"-separated field of that entry as the
 * copy label and opens the emails section's context menu. Returning false leaves the event
 * unconsumed.
 */
package unnamed;

import android.view.View;
import android.view.View.OnLongClickListener;

import co.selbera.sixdegrees.android.GroupMemberView;

public final class GroupMemberLongClickListener2 implements OnLongClickListener {
	private GroupMemberView memberView;
	
	public GroupMemberLongClickListener2 (GroupMemberView v) {
		memberView = v;
	}

	@Override
	public final boolean onLongClick(View v) {
		int position = (Integer) v.getTag();
		
		String [] emailElements = GroupMemberView.getEmailEntries(memberView).get(position).split(":@:");
		String email = emailElements[1];
		
		GroupMemberView.setCopyLabel(memberView, email);
		memberView.openContextMenu(GroupMemberView.getEmailsSection(memberView));
		
		return false;
	}
}
