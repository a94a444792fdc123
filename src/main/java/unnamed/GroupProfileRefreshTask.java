/*
 * Hides the profile screen's progress indicator and shows a short toast from the invite_sent_text
 * string; both steps touch views, so the task has to run on the UI thread.
 */
package unnamed;

import android.widget.Toast;

import co.selbera.sixdegrees.android.GroupProfile;
import co.selbera.sixdegrees.android.R;

public final class GroupProfileRefreshTask implements Runnable {
	private GroupProfile profile;
	
	public GroupProfileRefreshTask (GroupProfile profile) {
		this.profile = profile;
	}
	
	@Override
	public final void run () {
		profile.hideProgress();
		Toast.makeText(profile, profile.getResources().getString(R.string.invite_sent_text), Toast.LENGTH_SHORT).show();

	}
}
