/*
 * Starts an SMS to a tapped phone row: the view's tag holds the row index into the member view's
 * phone entries, and the second ":@:"-separated field of that entry is the number passed to
 * sendSms.
 */
package unnamed;

import android.view.View;
import android.view.View.OnClickListener;

import co.selbera.sixdegrees.android.GroupMemberView;

public final class GroupMemberBlockClickListener implements OnClickListener {
	private GroupMemberView memberView;
	
	public GroupMemberBlockClickListener (GroupMemberView v) {
		memberView = v;
	}

	@Override
	public final void onClick(View v) {
		int position = (Integer) v.getTag();
		
		String [] phoneElements = GroupMemberView.getPhoneEntries(memberView).get(position).split(":@:");
		String phone = phoneElements[1];
		GroupMemberView.getApp(memberView).sendSms(memberView, phone);
	}
}
