/*
 * Calls the app's fetchLiveUsers with both flags true, on whatever thread runs this runnable; the
 * service is only used to reach the application through GCMIntentService.getApp.
 */
package unnamed;

import co.selbera.sixdegrees.GCMIntentService;

/**
 * Push command GET_LIVE_USER: fetches the live profiles of the user's contacts now, on this
 * thread, and tells the open screens when they changed.
 */
public final class GcmSyncRunnable implements Runnable {
	private GCMIntentService service;

	public GcmSyncRunnable(GCMIntentService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		GCMIntentService.getApp(this.service).fetchLiveUsers(true, true);
	}
}
