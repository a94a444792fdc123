/*
 * Switches the notification screen to the requests tab. It selects the request button, deselects
 * the activity button and puts the requests adapter back on the list. It shows the empty view only
 * when the screen's notifications list is empty, mirroring InboxTabClickListener.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.NotificationScreen;

public final class RequestsTabClickListener implements
		View.OnClickListener {
	private NotificationScreen screen;

	public RequestsTabClickListener(NotificationScreen notificationscreen) {
		super();
		this.screen = notificationscreen;
	}

	@Override
	public final void onClick(View arg0) {
		NotificationScreen.getActivityButton(this.screen).setSelected(false);
		NotificationScreen.getRequestButton(this.screen).setSelected(true);
		NotificationScreen.getListView(screen).setAdapter(
				NotificationScreen.getAdapter(screen));
		if (NotificationScreen.getNotifications(screen).isEmpty()) {
			NotificationScreen.getEmptyView(this.screen).setVisibility(
					View.VISIBLE);
		} else {
			NotificationScreen.getEmptyView(this.screen).setVisibility(
					View.GONE);
		}
	}
}
