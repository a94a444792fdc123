/*
 * Close-button handler for the header row that NotificationAdapter shows at position 0. It drops
 * that first notification, consumes the first queued app email if there is one, and refreshes the
 * list.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.NotificationScreen;

final class DismissFirstClickListener implements View.OnClickListener {
	DismissFirstClickListener(NotificationAdapter adapter2) {
		this.adapter = adapter2;
	}

	private NotificationAdapter adapter;

	public final void onClick(View view) {
		NotificationScreen.getNotifications(this.adapter.screen).remove(0);
		if (!NotificationScreen.getApp(this.adapter.screen).getEmails()
				.isEmpty()) {
			NotificationScreen.getApp(this.adapter.screen).getEmails()
					.remove(0);
			// Clearing the update flag and resetting the page index to the contact count only
			// happen when an email was pending to remove.
			NotificationScreen.setAppUpdate(this.adapter.screen, false);
			NotificationScreen.getApp(this.adapter.screen).getSessionHelper()
					.setPageIndex(
							NotificationScreen.getApp(this.adapter.screen)
									.getContacts().size());
		}
		this.adapter.notifyDataSetChanged();
	}
}
