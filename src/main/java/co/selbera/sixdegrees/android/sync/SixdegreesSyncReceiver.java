/*
 * Each broadcast action is matched to a Runnable built from the application object and the
 * intent's extras. The Runnable is posted to the main looper, so the work runs later on the UI
 * thread, after onReceive has returned. Actions not listed here, and a null action, leave the job
 * null and are ignored. Only the action string chooses the job; extras are read as they are and
 * passed on.
 */
package co.selbera.sixdegrees.android.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import co.selbera.sixdegrees.android.SixDegreezApplication;
import unnamed.ContactSyncCleanup;
import unnamed.CrashReportLauncher;
import unnamed.GroupSyncRunnable;
import unnamed.LogoutRunnable;
import unnamed.MappedPairUpdater;
import unnamed.SyncCompletedRunnable;
import unnamed.SyncTriggerRunnable;

/**
 * Receives the app's sync broadcasts and runs the matching job on the main thread: a sync
 * request, a finished sync, contacts added, changed or deleted in the cache, a crash report, and
 * the sign-out when the account's credentials are gone.
 */
public final class SixdegreesSyncReceiver extends BroadcastReceiver {
	public static final String ACTION_SYNC = "android.intent.action.SYNC_REQUEST";
	/** Carries the report text in the extra EXTRA_INFO. */
	public static final String ACTION_CRASH_REPORT = "android.intent.action.CRASH_REPORT";
	public static final String EXTRA_INFO = "info";

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The cast assumes the manifest's application class is SixDegreezApplication; with any
		// other class it throws ClassCastException.
		SixDegreezApplication app = (SixDegreezApplication) context.getApplicationContext();
		String action = intent.getAction();
		// Stays null when no branch matches; each equals is called on a constant, so a null action
		// is also safe to compare.
		Runnable job = null;
		if (ACTION_SYNC.equals(action)) {
			job = new SyncTriggerRunnable(this, app, app.getSessionHelper(), intent);
		} else if ("android.intent.action.SYNC_COMPLETED".equals(action)) {
			job = new SyncCompletedRunnable(this, intent, app);
		} else if ("android.intent.action.ADD_CACHECONTACT".equals(action)) {
			// Add and delete read the extra "CONTACT_ID", while update reads "rawId" and
			// "contactId"; a missing extra reaches the job as null.
			job = new GroupSyncRunnable(this, intent.getStringExtra("CONTACT_ID"), app);
		} else if ("android.intent.action.UPDATE_CACHECONTACT".equals(action)) {
			job = new MappedPairUpdater(this, intent.getStringExtra("rawId"), intent.getStringExtra("contactId"), app);
		} else if ("android.intent.action.DELETE_CACHECONTACT".equals(action)) {
			job = new ContactSyncCleanup(this, app, intent.getStringExtra("CONTACT_ID"));
		} else if (ACTION_CRASH_REPORT.equals(action)) {
			job = new CrashReportLauncher(this, intent.getStringExtra(EXTRA_INFO), app.getSessionHelper(), app);
		} else if ("android.intent.action.INVALID_CREDENTIALS".equals(action)) {
			job = new LogoutRunnable(app);
		}
		if (job != null) {
			// post only queues the job and returns at once.
			new Handler(Looper.getMainLooper()).post(job);
		}
	}
}
