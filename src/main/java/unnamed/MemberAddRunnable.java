/*
 * Reports a CreateGroupThread result to the picker. A non-blank memberId is passed to
 * handleGroupCreated; the refresh state is then set to 1 and the picker closes with a success
 * toast.
 */
package unnamed;

import android.widget.Toast;

import co.selbera.sixdegrees.android.GroupMemberPicker;

final class MemberAddRunnable implements Runnable {
	private CreateGroupThread args = null;
	private final String memberId;

	MemberAddRunnable(CreateGroupThread argsThread, final String memberId) {
		args = argsThread;
		this.memberId = memberId;
	}

	@Override
	public final void run() {
		args.picker.hideProgress();
		if (!BaseContacts.isBlank(memberId)) {
			GroupMemberPicker.handleGroupCreated(args.picker, memberId, args.callback, args.members);
			GroupMemberPicker.getApp(args.picker).setRefreshState(1);
			GroupMemberPicker.goBack(args.picker);
			Toast.makeText(
					args.picker, args.picker.getResources().getString(R.string.group_add_success), Toast.LENGTH_SHORT)
					.show();
		} else {
			// With a blank id the picker stays open, showing an error toast.
			Toast.makeText(args.picker, args.picker.getResources().getString(R.string.error_invalid_parameters),
					Toast.LENGTH_SHORT).show();
		}
	}
}
