/*
 * Switches the notification screen to the activity tab. It marks the activity button selected and
 * the request button not, swaps the list to the activity adapter, and shows the empty view only
 * when screen.updates has no entries.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.NotificationScreen;

public final class InboxTabClickListener implements View.OnClickListener {
	private NotificationScreen screen;

	public InboxTabClickListener(NotificationScreen notificationscreen) {
		super();
		this.screen = notificationscreen;
	}

	@Override
	public final void onClick(View arg0) {
		NotificationScreen.getActivityButton(this.screen).setSelected(true);
		NotificationScreen.getRequestButton(this.screen).setSelected(false);
		NotificationScreen.getListView(screen).setAdapter(
				NotificationScreen.getActivityAdapter(screen));
		// Visibility is set on every tap, so switching tabs never leaves a stale empty view from
		// the other list.
		if (screen.updates.isEmpty()) {
			NotificationScreen.getEmptyView(this.screen).setVisibility(
					View.VISIBLE);
		} else {
			NotificationScreen.getEmptyView(this.screen).setVisibility(
					View.GONE);
		}
	}

}
