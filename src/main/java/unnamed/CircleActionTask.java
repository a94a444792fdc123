/*
 * Does the work behind a circle action tap on a worker thread for one notification entry. If the
 * app reports a network, it maps the action code to a download, upload, invite sync or lookup for
 * the entry's contact ID and email, then removes that contact's update from the notification
 * screen. Without a network it posts CircleActionErrorToast to the UI thread and leaves the update
 * in place. The download, upload and invite calls pass true as their last argument, where
 * ContactActionTask passes false.
 */
package unnamed;

import co.selbera.sixdegrees.android.NotificationScreen;
import co.selbera.sixdegrees.android.SixDegreezApplication;

final class CircleActionTask implements Runnable {

	final CircleActionClickListener listener;

	private final String action;

	private final NotificationItemHolder entry;

	CircleActionTask(CircleActionClickListener w, String s, NotificationItemHolder o) {
		this.listener = w;
		this.action = s;
		this.entry = o;
	}

	@Override
	public final void run() {
		SixDegreezApplication app = NotificationScreen.getApp(this.listener.holder.screen);
		final boolean networkAvailable = app.isNetworkAvailable();
		if (networkAvailable) {
			if (!StringUtils.isBlank(this.action)) {
				// Codes "1" to "4" each show the loading dialog before starting their job. A blank
				// or unknown code starts nothing, but the update is still removed below.
				if (this.action.equalsIgnoreCase("1")) {
					this.listener.holder.screen.showLoadingDialog();
					NotificationScreen.getApp(this.listener.holder.screen).startContactDownload(this.entry.contactId,
							this.entry.email, true);
				} else if (this.action.equalsIgnoreCase("2")) {
					this.listener.holder.screen.showLoadingDialog();
					NotificationScreen.getApp(this.listener.holder.screen).startContactUpload(this.entry.contactId,
							this.entry.email, true);
				} else if (this.action.equalsIgnoreCase("3")) {
					this.listener.holder.screen.showLoadingDialog();
					NotificationScreen.getApp(this.listener.holder.screen).startInviteSync(this.entry.contactId,
							this.entry.email, true);
				} else if (this.action.equalsIgnoreCase("4")) {
					this.listener.holder.screen.showLoadingDialog();
					NotificationScreen.getApp(this.listener.holder.screen).startContactLookup(this.entry.contactId,
							this.entry.email);

				}
			}
			NotificationScreen.removeUpdate(this.listener.holder.screen, this.entry.contactId);
		} else {
			this.listener.holder.screen.runOnUiThread(new CircleActionErrorToast(this));
		}
	}
}
