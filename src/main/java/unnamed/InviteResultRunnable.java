/*
 * Handles the server reply to a group invite on the UI thread. The raw reply is parsed with the
 * picker's parseSummaryXml. On "Success" it builds a personal group entry, saves one member per
 * invitee id, updates the group with the second field, navigates back and shows a success toast.
 * Any other status navigates back with an error toast.
 */
package unnamed;

import android.widget.Toast;

import co.selbera.sixdegrees.android.GroupMemberPicker;

import java.util.ArrayList;

final class InviteResultRunnable implements Runnable {
	private InviteThread task = null;
	private final String resultText;

	InviteResultRunnable(InviteThread runnable, String result) {
		task = runnable;
		resultText = result;
	}

	@Override
	public final void run() {
		task.picker.hideProgress();
		// This call also receives the null text that InviteThread passes when sending failed.
		String[] data = task.picker.parseSummaryXml(resultText);
		// Calling equalsIgnoreCase on the literal avoids a NullPointerException when the first
		// field is null.
		if ("Success".equalsIgnoreCase(data[0])) {
			ArrayList<GroupInfo> groups = new ArrayList<GroupInfo>();
			GroupInfo group = new GroupInfo();
			group.setGroupId(GroupMemberPicker.getGroupId(task.picker));
			group.setType("personal");
			// The name is set only when the reply has exactly three fields: status, the value for
			// updateGroup, and name.
			if (data.length == 3) {
				group.setName(data[2]);
			}
			groups.add(group);
			if (!task.inviteeIds.isEmpty()) {
				ArrayList<GroupMember> groupMembers = new ArrayList<GroupMember>();
				// Each invitee id gets the picker's group id, a contact name looked up from that
				// id, and the "personal" type.
				for (String id : task.inviteeIds) {
					GroupMember contact = new GroupMember();
					contact.groupId = GroupMemberPicker.getGroupId(task.picker);
					contact.contactName = GroupMemberPicker.getApp(task.picker).getContactName(id);
					contact.contactId = id;
					contact.groupType = "personal";
					groupMembers.add(contact);
				}
				GroupMemberPicker.getApp(task.picker).saveGroupMembers(groupMembers);
			}
			// Reads the second field, so a success reply needs at least two fields.
			GroupMemberPicker.getApp(task.picker).updateGroup(GroupMemberPicker.getGroupId(task.picker), data[1]);
			GroupMemberPicker.goBack(task.picker);
			Toast.makeText(
					task.picker, task.picker.getResources().getString(R.string.group_add_success), Toast.LENGTH_SHORT)
					.show();
		} else {
			GroupMemberPicker.goBack(task.picker);
			Toast.makeText(task.picker, task.picker.getResources().getString(R.string.error_invalid_parameters),
					Toast.LENGTH_SHORT).show();
		}
	}
}
