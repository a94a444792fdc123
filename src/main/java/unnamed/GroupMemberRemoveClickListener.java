/*
 * On a tap, reads the row index from the view's tag, takes the second ":@:"-separated field of
 * that email entry and passes it to sendEmail, following the same path as
 * GroupMemberMessageClickListener.
 */
package unnamed;

import android.view.View;
import android.view.View.OnClickListener;

import co.selbera.sixdegrees.android.GroupMemberView;

public final class GroupMemberRemoveClickListener implements OnClickListener {
	private GroupMemberView memberView;
	
	public GroupMemberRemoveClickListener (GroupMemberView v) {
		memberView = v;
	}

	@Override
	public final void onClick(View v) {
		int position = (Integer) v.getTag();
		
		String [] emailElements = GroupMemberView.getEmailEntries(memberView).get(position).split(":@:");
		String email = emailElements[1];
		GroupMemberView.getApp(memberView).sendEmail(memberView, email);
	}
}
