/*
 * Finishes a group creation by hiding the progress indicator on thread.profile, then opening the
 * created group when BaseContacts.isBlank rejects the result, or otherwise showing a short failure
 * toast.
 */
package unnamed;

import android.widget.Toast;

import co.selbera.sixdegrees.android.GroupProfile;
import co.selbera.sixdegrees.android.R;

final class GroupCreateResultTask implements Runnable {
	private GroupCreateThread thread;
	private final String result;
	
	GroupCreateResultTask (GroupCreateThread thread, String result) {
        this.thread = thread;
        this.result = result;
	}
	
	@Override
	public final void run () {
        // Runs before either branch, so the indicator is cleared on both success and failure.
        thread.profile.hideProgress();
		if (!BaseContacts.isBlank(result)) {
            // The non-blank result string is passed on together with the thread's account and
            // member.
            GroupProfile.showCreatedGroup(thread.profile, result, thread.account, thread.member);
        }
        else {
            Toast.makeText(thread.profile, thread.profile.getResources().getString(R.string.generic_failure_language), Toast.LENGTH_SHORT).show();
        }
    }
}
