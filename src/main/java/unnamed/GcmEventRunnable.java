/*
 * Handles one push message. It reloads app preferences and, only if the session has network
 * contacts, posts a notification chosen by the EVENT extra and then starts an address book sync.
 * Events "1" and "4" produce share notifications; "2" and any other value only trigger the sync.
 */
package unnamed;

import android.content.Intent;

import co.selbera.sixdegrees.GCMIntentService;
import co.selbera.sixdegrees.R;

public final class GcmEventRunnable implements Runnable {
	private GCMIntentService service;
	private final Intent intent;

	public GcmEventRunnable(GCMIntentService service, Intent intent) {
		super();
		this.service = service;
		this.intent = intent;
	}
	
	@Override
	public final void run() {
		// Preferences are loaded first so the session checks below see current values.
		GCMIntentService.getApp(this.service)
				.loadPreferences();

		String event = intent.getExtras().getString("EVENT");
		if (GCMIntentService.getApp(this.service).getSessionHelper()
				.hasNetworkContacts()) {
			if (event.equalsIgnoreCase("1")) {
				String requester = intent.getExtras().getString("REQUESTER");

				String displayName = intent.getExtras().getString(
						"DISPLAY_NAME");

				String userID = GCMIntentService
						.getApp(this.service)
						.getSessionHelper().getLastName();
				String userName = GCMIntentService.getApp(
						this.service).getIdByName(
						displayName);

				// If the display name maps to no id, or to an id other than the session's
				// getLastName value, the requester gets the access-request text; a match gets the
				// granted text.
				if (BaseContacts.isBlank(userName)
						|| !userID
								.equalsIgnoreCase(userName)) {
					GCMIntentService.getApp(this.service)
							.showNotification(
									requester
											+ " "
											+ this.service
													.getResources()
													.getString(
															R.string.req_access_friend)
											+ " " + displayName, null,
									"SHARE_REQUEST");
				} else {
					GCMIntentService.getApp(this.service)
							.showNotification(
									requester
											+ " "
											+ this.service
													.getResources()
													.getString(
															R.string.granted),
									null, "SHARE_REQUEST");
				}
			} else if (event.equalsIgnoreCase("2")) {
				// no notification for this event

			} else if (event.equalsIgnoreCase("4")) {
				String oName = intent.getExtras().getString("OWNER");

				String displayName = intent.getExtras().getString(
						"DISPLAY_NAME");

				GCMIntentService
						.getApp(this.service)
						.showNotification(
								oName
										+ " "
										+ this.service.getResources().getString(
												R.string.denied)
										+ " " + displayName, null,
								"SHARE_REQUEST");
			}

			// Runs for every event, including unknown ones, once the network-contacts check
			// passes.
			GCMIntentService.getApp(this.service)
					.startAddressBookSync();
		}
	}
}
