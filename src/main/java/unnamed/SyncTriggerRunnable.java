/*
 * Decides whether to request a contact sync. A pending registration is finished first by fetching
 * live users, trust and block lists. Then, if network contacts exist and a user is known, signed
 * in, not busy and the app's sync flag is off, busy is set and a manual, expedited sync is
 * requested. Busy is cleared again when no account is found or the request throws.
 */
package unnamed;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;

import co.selbera.sixdegrees.android.SixDegreezApplication;
import co.selbera.sixdegrees.android.sync.SixdegreesSyncReceiver;

public final class SyncTriggerRunnable implements Runnable {
	private final SixDegreezApplication app;
	private final AppSettings syncState;
	private final Intent intent;

	public SyncTriggerRunnable(SixdegreesSyncReceiver receiver, SixDegreezApplication app, AppSettings syncState, Intent intent) {
		this.app = app;
		this.syncState = syncState;
		this.intent = intent;
	}
	
	@Override
	public final void run() {
		
		if(app.getRegistrationPending()) /* Here we are checking for any pending registration */ {

			app.fetchLiveUsers(false, false);
			app.setRegistrationPending(false);
			app.saveFetchLiveUsers();
			app.fetchTrustList();
			app.fetchBlockList();
		}
		
		app.loadSyncFlags();
		
		if(syncState.hasNetworkContacts()) {
			
			/*
			 * Only start a sync if a user is known, no sync is running and the user is signed in
			 */
			if(!BaseContacts.isBlank(syncState.getUserName()) && !syncState.isBusy() 
					&& syncState.isSignedIn() && !app.isSyncFlag()) {
				Account syncAccount = null;
			
				// Busy is set and persisted before the request, so a second trigger arriving
				// meanwhile takes the else branch and is ignored.
				syncState.setBusy(true);
				app.persistSyncFlags();
				
				/*
				 * Check for forced sync
				 */
				Bundle bundle = intent.getExtras();
				if(bundle !=null && bundle.containsKey("FORCE_SYNC") && bundle.getBoolean("FORCE_SYNC")) {
					 bundle.putBoolean("FORCE_SYNC", true);
				}
				
				/*
				 * Get sync account
				 */
				try {
					
					// getAccount returns null while the static account name is blank, which is the
					// case until an account has been found or added.
					syncAccount = AccountUtils.getAccount();
					if(syncAccount != null) {
						if(bundle == null) {
							bundle = new Bundle();
						}
						// The intent's extras, including any FORCE_SYNC, travel with the request
						// and are read by the adapter's onPerformSync.
						bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL,true);
						bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED,true);
						//Here we are calling sync request
						ContentResolver.requestSync(syncAccount,ContactsContract.AUTHORITY,bundle);
					}
					else {
						syncState.setBusy(false);
						app.persistSyncFlags();
					}
				}
				catch(Exception e) {
					e.getMessage();
					syncState.setBusy(false);
					app.persistSyncFlags();
				}
			}
			else {
				// Reached whenever any of the four conditions fails, not only when a sync is
				// running.
				Logger.error("Ignoring as sync is already in progress");
			}
		}
	}
}
