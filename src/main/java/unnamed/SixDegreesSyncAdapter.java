/*
 * Runs the contact sync for the account. onPerformSync marks the shared AppSettings as logged in
 * and busy, then runSync repeats passes while signed in and online: each pass clears loggedIn,
 * runs a ContactSyncTask, saves its timestamps, then syncs and uploads contact photos.
 * onSyncCanceled sets the ConnectionCache cancelled flag, which is passed to the task and read by
 * the photo steps and the next onPerformSync. Outcomes are reported as CANCEL_SYNC,
 * INVALID_CREDENTIALS or SYNC_COMPLETED broadcasts.
 */
package unnamed;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import co.selbera.sixdegrees.android.SixDegreezApplication;

public final class SixDegreesSyncAdapter extends
		AbstractThreadedSyncAdapter {

	/**
	 * Shared with each ContactSyncTask and startSync call; its cancelled flag stays set between
	 * syncs until clearCancelFlag resets it.
	 */
	private ConnectionCache syncCancelState;

	private Context context;
	private AppSettings syncState;

	private long syncStartTime = 0;
	private long syncEndTime = 0;

	/**
	 * Six degrees sync adapter constructor
	 */
	public SixDegreesSyncAdapter(Context cxt, boolean flag) {
		super(cxt, true);
		this.context = cxt;
		context.getContentResolver();
		if (syncState == null)
			syncState = new AppSettings();
		syncCancelState = new ConnectionCache();
		// Stored settings are loaded here, and the user name comes from the static account name,
		// which stays blank until AccountUtils finds or adds an account.
		SixDegreezApplication.loadSyncPreferences2(context, syncState);
		SixDegreezApplication.loadSyncSettings(context, syncState);
		syncState.setUserName(AccountUtils.currentAccountName);
	}

	/**
	 * Clears the cancellation flag
	 */
	private void clearCancelFlag(boolean async) {
		syncCancelState.cancelled = false;
	}

	/**
	 * Sync cancel notification handler
	 */
	@Override
	public final void onSyncCanceled() {
		super.onSyncCanceled();
		syncState.setLoggedIn(false);
		syncState.setBusy(false);
		// Setting cancelled makes the next onPerformSync skip the sync unless FORCE_SYNC is set,
		// and stops the photo steps of a loop already running.
		syncCancelState.cancelled = true;
		SixDegreezApplication.persistSyncState(context, syncState);
		Intent intentCancel = new Intent();
		intentCancel.setAction("android.intent.action.CANCEL_SYNC");
		context.sendBroadcast(intentCancel);

		// getAccountName also fills the static account name when it is blank; when no account is
		// left, receivers are told the credentials are invalid.
		if (BaseContacts.isBlank(AccountUtils.getAccountName(context))) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.INVALID_CREDENTIALS");
			context.sendBroadcast(intent);
		}
	}

	/**
	 * Sync Contacts Request 
	 */
	@Override
	public final void onPerformSync(Account account, Bundle bundle,
			String authority, ContentProviderClient provider,
			SyncResult syncResult) {
		try {
			SixDegreezApplication.loadSyncPreferences2(context, syncState);
			if (!syncState.isBusy()) {
				syncState.setLoggedIn(true);
				syncState.setBusy(true);
				SixDegreezApplication.persistSyncState(context, syncState);
			}
			Boolean isForceSync = false;
			if (bundle != null && bundle.containsKey("FORCE_SYNC")) {
				isForceSync = bundle.getBoolean("FORCE_SYNC", false);
			}
			// A forced sync runs even after a cancel, and the cancelled flag is left set.
			if (isForceSync) {
				runSync(200);
			} else if (syncCancelState.cancelled) {
				syncState.setLoggedIn(false);
				syncState.setBusy(false);
				// Clearing the flag here lets the next request sync normally.
				clearCancelFlag(false);
				SixDegreezApplication.persistSyncState(context, syncState);
				Intent intentCancel = new Intent();
				intentCancel.setAction("android.intent.action.CANCEL_SYNC");
				context.sendBroadcast(intentCancel);
			} else {

				runSync(200);
			}
			
		} catch (Exception e) {

		}
	}

	/**
	 * This method checks whether network is connected or not
	 * 
	 * @return true if network is connected
	 */
	private boolean isNetworkConnected() {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null) {
				if (info.isConnected()) {
					return true;
				}
			}
		} catch (Exception e) {

			Logger.error(e.getMessage());

			return false;
		}
		return false;
	}

	/**
	 * This method runs the sync loop
	 */
	private void runSync(int syncType) {
		syncStartTime = 0;
		syncEndTime = 0;
		// A first sync is one whose stored last update time is zero or below.
		boolean firstSync = syncState.getLastUpdateTime() > 0 ? false
				: true;
		int version = Build.VERSION.SDK_INT;

		// Ends when signed out or offline, or through the break and returns below. loggedIn is
		// cleared before each pass, and isSignedIn() reads the same flag, so the loop ends after a
		// pass unless something sets it again.
		while (syncState.isSignedIn() && isNetworkConnected()) {

			if (syncState.isLoggedIn()) /* Execution of sync */ {
				if (firstSync) {
					syncStartTime = System.currentTimeMillis();
				}

				syncState.setLoggedIn(false);
				syncState.setBusy(true);
				SixDegreezApplication.persistSyncState(context, syncState);
				try {
					/* 
					 * Here we are creating sync task to perform contact sync 
					 */
					Logger.debug("Starting Contact Sync");
					ContactSyncTask syncTask = new ContactSyncTask(
							context, syncState, 200,
							syncCancelState);
					
					/*
					 * Here sync task is used to create SyncEngine 
					 */
					SyncEngine engine = syncTask.getSyncData();
					
					if (version >= 8) {
						engine.handler = new Base64Codec();
					}
					
					/*
					 * Here the actual sync operation is executed
					 */
					syncTask.startSync(syncCancelState);
					
					// Timestamps are saved only when the engine reports running after startSync;
					// until that happens, later syncs still count as first.
					if (engine.running) {
						syncTask.getSyncData();
						/* Save the sync time stamps in the local settings */
						syncState.setLastUpdateTime(syncTask.getSyncData().context.deviceInfo.timestamp);
						syncState.setCacheTimestamp(syncTask.getSyncData().getStartTime());
						SixDegreezApplication.saveSyncPreferences(context,syncState);
					}

				} catch (Exception e) {

					// loggedIn and busy are reset before the type checks, so the
					// invalid-credentials and server-upgrade returns keep loggedIn true and skip
					// the SYNC_COMPLETED broadcast.
					syncState.setLoggedIn(true);
					syncState.setBusy(false);

					if (e instanceof InvalidCredentialsException) {
						clearCancelFlag(false);
						SixDegreezApplication.saveSyncPreferences(context,
								syncState);
						Logger.error("Error " + e.getMessage());
						Intent intent = new Intent();
						intent.setAction("android.intent.action.INVALID_CREDENTIALS");
						context.sendBroadcast(intent);

						return;
					} else if (e instanceof RetryableSyncException) {
						// A retryable error clears loggedIn again, so the loop ends after the
						// photo steps and the sync finishes as completed.
						syncState.setLoggedIn(false);
					} else if (e instanceof ServerUpgradingException) {
						clearCancelFlag(false);
						SixDegreezApplication.saveSyncPreferences(context, syncState);
						Intent intent = new Intent();
						intent.setAction("android.intent.action.CANCEL_SYNC");
						context.sendBroadcast(intent);

						return;
					} else {
						// Any other error sends the stack trace and message as a crash report and
						// leaves the loop, skipping syncEndTime and the photo steps, so a first
						// sync then reports no SyncTime.
						String sInfo = Log.getStackTraceString(e);
						sInfo += ":: Message" + e.getMessage();
						SixDegreezApplication.startRequestThread(sInfo, syncState, context);
						break;
					}
				}
				if (firstSync) {
					syncEndTime = System.currentTimeMillis();
				}
			}

			// Photos are handled after every pass, including one whose task failed with a
			// retryable error, unless the sync was cancelled.
			if (!syncCancelState.cancelled) {
				//Sync photos locally
				SixDegreezApplication.syncContactPhotos(context, syncState);
			}

			if (!syncCancelState.cancelled) {
				//Upload Photos to the server
				SixDegreezApplication.uploadContactPhotos(context, syncState);
			}
			
		}
		
		Logger.flush();
		Logger.debug("Sync Completed:" + System.currentTimeMillis());
		// A loop that ended after a cancel sends only CANCEL_SYNC and leaves the flags as they
		// were.
		if (!syncCancelState.cancelled) {
			syncState.setLoggedIn(false);
			clearCancelFlag(false);
			syncState.setBusy(false);
			SixDegreezApplication.saveSyncPreferences(context, syncState);
			Intent intent = new Intent();
			intent.setAction("android.intent.action.SYNC_COMPLETED");
			intent.putExtra("FirstSync", firstSync);
			if(firstSync) {
				// SyncTime is sent only when both ends were recorded; a pass started at 1000 and
				// ended at 4500 gives 3500 ms.
				if((syncStartTime !=0) && (syncEndTime !=0)) {
					long syncTime = syncEndTime - syncStartTime;
					intent.putExtra("SyncTime", syncTime);
				}
			}
			// setPackage limits SYNC_COMPLETED to receivers in this app; the CANCEL_SYNC
			// broadcasts carry no such limit.
			context.sendBroadcast(intent.setPackage(context.getPackageName()));
		} else {
			Intent intentCancel = new Intent();
			intentCancel.setAction("android.intent.action.CANCEL_SYNC");
			context.sendBroadcast(intentCancel);
		}
	}
}
