/*
 * Refreshes the main activity's invite tab for AvatarLoader. It calls b() on the tab indicator,
 * then resets and refreshes the invite fragment, in that order.
 */
package unnamed;

import co.selbera.sixdegrees.android.MainActivity;

final class MainRefreshTask implements Runnable {

	private AvatarLoader owner;

	MainRefreshTask(AvatarLoader loader) {
		this.owner = loader;
	}

	@Override
	public final void run() {
		MainActivity.getTabIndicator(this.owner.activity).b();
		this.owner.activity.resetInviteFragment();
		this.owner.activity.refreshInviteFragment();
	}
}
