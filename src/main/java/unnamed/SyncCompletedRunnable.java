/*
 * Handles a SYNC_COMPLETED broadcast: it reads the FirstSync and SyncTime extras, reloads settings
 * and fetches live users, account status and private contacts. Contact-change notices go out only
 * when a network is available. Trust and block lists are fetched in bulk only on a first sync, and
 * busy is cleared last before runSetupOnce.
 */
package unnamed;

import android.content.Intent;

import co.selbera.sixdegrees.android.SixDegreezApplication;
import co.selbera.sixdegrees.android.sync.SixdegreesSyncReceiver;

public final class SyncCompletedRunnable implements Runnable {
	private final Intent intent;
	private final SixDegreezApplication app;
	
	public SyncCompletedRunnable(SixdegreesSyncReceiver receiver, Intent intent, SixDegreezApplication app) {
		this.intent = intent;
		this.app = app;
	}
	
	@Override
	public final void run() {
		Boolean isFirstSync = false;
		if(intent.getExtras().containsKey("FirstSync")) {
			isFirstSync = intent.getExtras().getBoolean("FirstSync");
		}
		
		long syncTime = 0;
		// SyncTime is present only when the adapter recorded both ends of a first sync; a missing
		// or zero value is not tracked.
		if(intent.getExtras().containsKey("SyncTime")) {
			syncTime = intent.getExtras().getLong("SyncTime");
		}
		
		app.loadSyncPreferences();
		app.linkBlankContacts();
		// isBusy is read here, before it is cleared below, so the fetch sees the state the sync
		// left.
		app.fetchLiveUsers(true, app.isBusy());
		app.fetchAccountStatus();
		app.fetchPrivateContacts();
		
		/*
		 * Notify update to contacts
		 */
		if(app.isNetworkAvailable()) {
			
			app.notifyContactsChanged2();
			app.notifyHandlersReset();
		}
		
		/*
		 * Fetch trust and blocking relationship in bulk during first sync
		 */
		if(isFirstSync) {
			
			app.fetchTrustList();
			app.fetchBlockList();
			
			/*
			 * Save sync time
			 */
			if(syncTime>0) {
				app.trackEvent("CATEGORY_TIME", "SyncTime", "" + syncTime);
			}
		}
		
		if(app.isBusy()) {
			app.notifyHandlersSync();
			app.setBusy(false);
		}
		
		app.runSetupOnce();
		
	}

}
