/*
 * Runs the main activity's startup work off the UI thread. It loads preferences, then picks a path
 * by whether a sync account exists and whether a user name is stored. A sync account whose setup
 * is not complete is handled as a fresh sign-in: it saves the session key, registration,
 * onboarding and login state, then starts the syncs. A user name without an account adds the
 * account, and with neither a network sync starts. LoginFlowRunnable then continues on the UI
 * thread with both values.
 */
package unnamed;

import co.selbera.sixdegrees.android.MainActivity;

public final class MainInitThread extends Thread {

	MainActivity activity;

	private MainInitThread(MainActivity mainActivity) {
		super();
		this.activity = mainActivity;
	}

	/**
	 * The byte argument is ignored; this constructor only exposes the private one.
	 */
	public MainInitThread(MainActivity mainActivity, byte unused) {
		this(mainActivity);
	}

	@Override
	public final void run() {
		super.run();
		MainActivity.getApp(this.activity).loadPreferences();
		MainActivity.getApp(this.activity).loadSyncPreferences();
		final String syncAccount = AccountUtils.getAccountName(this.activity);
		final String userName = MainActivity.getUserSettings(this.activity).getUserName();
		if (!StringUtils.isBlank(syncAccount)) {
			MainActivity.getUserSettings(this.activity).setAccountName(syncAccount);
			if (!MainActivity.getUserSettings(this.activity).isSetupComplete()) {
				final ByteEncoder encoder = new ByteEncoder();
				// The session key is the trimmed ByteEncoder output of the account name's bytes.
				final String key = new String(
						encoder.encode(syncAccount.getBytes())).trim();
				MainActivity.getUserSettings(this.activity).setSessionKey(key);
				MainActivity.getApp(this.activity).saveSyncPass();
				MainActivity.getUserSettings(this.activity).setRegistered(true);
				MainActivity.getApp(this.activity).saveOnBoardingDone();
				MainActivity.getUserSettings(this.activity).setLoggedIn(true);
				MainActivity.getApp(this.activity).saveLoginState();
				MainActivity.getApp(this.activity).startBackgroundSync3();
				MainActivity.getApp(this.activity).startContactSync();
				// The profile check runs on its own ProfileSyncThread, so this thread goes on to
				// broadcastSync without waiting for it.
				new ProfileSyncThread(this.activity, (byte) 0).start();
				MainActivity.getApp(this.activity).setActive(false);
				MainActivity.getApp(this.activity).saveTourFlag();
				MainActivity.getApp(this.activity).broadcastSync();
			} else if (MainActivity.getUserSettings(this.activity).isFirstRun()) {
				MainActivity.getApp(this.activity).startAddressBookSync();
				MainActivity.getApp(this.activity).broadcastDegreesReady();
			}
		} else if (!StringUtils.isBlank(userName)) {
			AccountUtils.addAccount(
					this.activity.getBaseContext(), MainActivity
							.getUserSettings(this.activity)
							.getUserName());
			MainActivity.getApp(this.activity).setActive(false);
			MainActivity.getApp(this.activity).saveTourFlag();
			MainActivity.getApp(this.activity).broadcastSync();
		} else {
			// With neither an account nor a user name, the pending contact is reset to an empty
			// string after the network sync starts.
			MainActivity.getApp(this.activity).startNetworkSync();
			MainActivity.setPendingContact(this.activity, "");
		}
		// Both values are the ones read at the start; the user name is not read again after
		// addAccount.
		this.activity.runOnUiThread(
				new LoginFlowRunnable(this, syncAccount, userName));
	}
}
