/*
 * Runnable whose only work is hiding the GroupMemberView's progress indicator.
 */
package unnamed;

import co.selbera.sixdegrees.android.GroupMemberView;

public final class ViewUpdateRunnable implements Runnable {
	private GroupMemberView view = null;

	public ViewUpdateRunnable(GroupMemberView layout) {
		view = layout;
	}

	@Override
	public final void run() {
		view.hideProgress();
	}
}
