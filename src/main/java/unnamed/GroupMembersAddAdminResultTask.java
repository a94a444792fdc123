/*
 * Handles the add-admin reply on the UI thread. After the progress indicator is hidden, a
 * non-blank reply is passed to GroupMembers.saveAdmins together with the promoted user id, and the
 * string it returns decides the outcome. If that string contains "true", the list is rebound so
 * the admin badges refresh and a success toast shows. Otherwise a failure toast shows, while a
 * blank reply shows nothing.
 */
package unnamed;

import android.widget.Toast;

import co.selbera.sixdegrees.android.GroupMembers;
import co.selbera.sixdegrees.android.R;

final class GroupMembersAddAdminResultTask implements Runnable {
	private GroupMembersAddAdminThread thread;
	private final String result;
	
	GroupMembersAddAdminResultTask (GroupMembersAddAdminThread thread, String result) {
        this.thread = thread;
        this.result = result;
	}
	
	@Override
	public final void run () {
		thread.members.hideProgress();
		if (!BaseContacts.isBlank(result)) {
			String results = GroupMembers.saveAdmins(thread.members, result, thread.userId);
			if (results.contains("true")) {
				GroupMembers.getAdapter(thread.members).notifyDataSetChanged();	
				GroupMembers.getMembersList(thread.members).setAdapter(GroupMembers.getAdapter(thread.members));
				Toast.makeText(thread.members, thread.members.getResources().getString(R.string.generic_success_language), Toast.LENGTH_SHORT).show();
			}
			else {
				Toast.makeText(thread.members, thread.members.getResources().getString(R.string.generic_failure_language), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
