/*
 * Runnable for the notification screen that closes the loading dialog and shows a short generic
 * failure toast. It touches UI, so it belongs on the main thread.
 */
package unnamed;

import android.widget.Toast;

import co.selbera.sixdegrees.android.NotificationScreen;

public final class ErrorToastRunnable2 implements Runnable {
	private NotificationScreen screen;

	public ErrorToastRunnable2(NotificationScreen notificationscreen) {
		super();
		this.screen = notificationscreen;
	}

	@Override
	public final void run() {
		screen.dismissLoadingDialog();
		Toast err = Toast.makeText(this.screen, this.screen.getString(R.string.generic_failure_language), Toast.LENGTH_SHORT);
		err.show();
	}
}
