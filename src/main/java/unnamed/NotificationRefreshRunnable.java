/*
 * Runnable that only closes the notification screen's loading dialog. It touches UI, so it belongs
 * on the main thread.
 */
package unnamed;

import co.selbera.sixdegrees.android.NotificationScreen;

public final class NotificationRefreshRunnable implements Runnable {
	private NotificationScreen screen;

	public NotificationRefreshRunnable(NotificationScreen notificationscreen) {
		super();
		this.screen = notificationscreen;
	}

	@Override
	public final void run() {
		screen.dismissLoadingDialog();
	}
}
