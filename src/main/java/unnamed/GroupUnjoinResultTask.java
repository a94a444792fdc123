/*
 * Handles the leave-group reply on the UI thread. After the progress indicator is hidden, a blank
 * reply ends there. A reply containing "true" deletes the group and its members locally, opens the
 * groups list, finishes this screen and shows a success toast, passing FROM_NOTIFICATION along
 * only when it is set. Any other reply shows the failure toast.
 */
package unnamed;

import android.content.Intent;
import android.widget.Toast;

import co.selbera.sixdegrees.android.GroupMembers;
import co.selbera.sixdegrees.android.GroupsList;
import co.selbera.sixdegrees.android.R;

final class GroupUnjoinResultTask implements Runnable {
	private GroupUnjoinThread thread;
	private final String result;
	
	GroupUnjoinResultTask (GroupUnjoinThread thread, String result) {
        this.thread = thread;
        this.result = result;
	}
	
	@Override
	public final void run () {
		thread.members.hideProgress();
		if (!BaseContacts.isBlank(result)) {
			if (result.contains("true")) {
				// Local rows are removed first, so the groups list opened next no longer contains
				// this group.
				GroupMembers.getApp(thread.members).deleteGroup(thread.groupId);
				GroupMembers.getApp(thread.members).deleteGroupMembers(thread.groupId);
				Intent intent = new Intent(thread.members, GroupsList.class);
				if (GroupMembers.isFromNotification(thread.members)) {
					intent.putExtra("FROM_NOTIFICATION", GroupMembers.isFromNotification(thread.members));
				}
				thread.members.startActivity(intent);
				thread.members.finish();
				thread.members.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				Toast.makeText(thread.members, thread.members.getResources().getString(R.string.generic_success_language), Toast.LENGTH_SHORT).show();
			}
			else {
				Toast.makeText(thread.members, thread.members.getResources().getString(R.string.generic_failure_language), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
