/*
 * Applies the server's answer to a remove-member request on the UI thread. After the progress
 * indicator is hidden, a blank reply does nothing more. A reply containing "true" removes the
 * member locally and rebuilds the list, and any other reply shows the failure toast.
 */
package unnamed;

import android.widget.Toast;

import co.selbera.sixdegrees.android.GroupMembers;
import co.selbera.sixdegrees.android.R;

final class GroupMemberDeleteResultTask implements Runnable {
	private GroupMemberDeleteThread thread;
	private final String result;
	
	GroupMemberDeleteResultTask (GroupMemberDeleteThread thread, String result) {
        this.thread = thread;
        this.result = result;
	}
	
	@Override
	public final void run () {
		thread.members.hideProgress();
		if (BaseContacts.isBlank(result)) {
			return;
		}
		if (result.contains("true")) {
			// Order matters here: the local row is removed and the count refreshed before the
			// members and the group are reloaded, so the adapter, the group info and the header
			// all see the new size. For example, a group of five members ends up with the header
			// "Members(4)".
			GroupMembers.getApp(thread.members).removeContactFromGroup(thread.groupId, thread.memberId);
			GroupMembers.getApp(thread.members).refreshMemberCount(thread.groupId);
			GroupMembers.setMembers(thread.members, GroupMembers.getApp(thread.members).getGroupMembers(thread.groupId));
			GroupMembers.getAdapter(thread.members).notifyDataSetChanged();	
			GroupMembers.getMembersList(thread.members).setAdapter(GroupMembers.getAdapter(thread.members));
			GroupMembers.setGroup(thread.members, GroupMembers.getApp(thread.members).getGroupById(thread.groupId));
			thread.members.bindGroupInfo();
			GroupMembers.getMembersHeaderView(thread.members).setText("Members(" + GroupMembers.getMembers(thread.members).size() + ")");
			Toast.makeText(thread.members, thread.members.getResources().getString(R.string.generic_success_language), Toast.LENGTH_SHORT).show();
		}
		else {
			Toast.makeText(thread.members, thread.members.getResources().getString(R.string.generic_failure_language), Toast.LENGTH_SHORT).show();
		}
	}
}
