/*
 * Closes the notification screen's contact loading dialog if it is showing and the screen is not
 * finishing. It then always clears the stored reference, so ProgressDialogShowRunnable finds null
 * and builds a new one next time.
 */
package unnamed;

import co.selbera.sixdegrees.android.NotificationScreen;

public final class ProgressDialogDismissRunnable implements Runnable {
    private NotificationScreen screen;

    public ProgressDialogDismissRunnable(NotificationScreen notificationscreen) {
	super();
	this.screen = notificationscreen;
    }

    @Override
    public final void run() {
	if (!this.screen.isFinishing() && NotificationScreen.getContactState(this.screen) != null) {
	    if (NotificationScreen.getContactState(this.screen).isShowing()) {
		NotificationScreen.getContactState(this.screen).dismiss();
	    }
	}
	NotificationScreen.setContactState(this.screen, (LoadingDialog) null);
    }
}
