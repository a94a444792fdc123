/*
 * Wraps a refresh of the given group profile so that it can be posted or run as a Runnable.
 */
package unnamed;

import co.selbera.sixdegrees.android.GroupProfile;

public final class GroupProfileRunnable implements Runnable {

	private GroupProfile profile;

	public GroupProfileRunnable(GroupProfile profile) {
		this.profile = profile;
	}

	@Override
	public final void run() {
		profile.refresh();
	}
}
