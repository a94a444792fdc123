/*
 * Hides the GroupMemberView's progress indicator, shows an internal error toast, then redraws the
 * view through refreshView.
 */
package unnamed;

import android.widget.Toast;

import co.selbera.sixdegrees.android.GroupMemberView;

public final class RefreshToastRunnable implements Runnable {
	private GroupMemberView view = null;

	public RefreshToastRunnable(GroupMemberView list) {
		view = list;
	}

	@Override
	public final void run() {
		view.hideProgress();

		Toast.makeText(view, view.getResources().getString(R.string.internal_error),
				Toast.LENGTH_SHORT).show();
		view.refreshView();
	}
}
