/*
 * Sets the notification screen's contact loading dialog. If none is stored, a plain LoadingDialog
 * is stored first. Then, unless the screen is finishing, the one returned by LoadingDialog.create
 * with empty title and message takes its place.
 */
package unnamed;

import co.selbera.sixdegrees.android.NotificationScreen;

public final class ProgressDialogShowRunnable implements Runnable {
    private NotificationScreen screen;

    public ProgressDialogShowRunnable(NotificationScreen notificationscreen) {
	super();
	this.screen = notificationscreen;
    }

    @Override
    public final void run() {
	if (NotificationScreen.getContactState(this.screen) == null) {
	    NotificationScreen.setContactState(screen, new LoadingDialog(this.screen));
	}
	if (!this.screen.isFinishing()) {
	    NotificationScreen.setContactState(this.screen, LoadingDialog.create(this.screen, "", ""));
	}
    }
}
