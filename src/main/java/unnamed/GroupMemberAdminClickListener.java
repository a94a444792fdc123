/*
 * Opens a map for a tapped address row: the view's tag holds the row index into the member view's
 * address entries, and the second ":@:"-separated field of that entry is passed to openMap.
 */
package unnamed;

import android.view.View;
import android.view.View.OnClickListener;

import co.selbera.sixdegrees.android.GroupMemberView;

public final class GroupMemberAdminClickListener implements OnClickListener {
	private GroupMemberView memberView;
	
	public GroupMemberAdminClickListener (GroupMemberView v) {
		memberView = v;
	}

	@Override
	public final void onClick(View v) {
		int position = (Integer) v.getTag();
		
		String [] actionElements = GroupMemberView.getAddressEntries(memberView).get(position).split(":@:");
		String action = actionElements[1];
		
		GroupMemberView.getApp(memberView).openMap(memberView, action);
	}
}
