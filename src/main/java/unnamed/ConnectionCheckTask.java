/*
 * Checks the app's connectivity. If connected, it starts an ActivateAccountThread with the stored
 * retry flag; otherwise it posts ConnectionFailToast to the UI thread.
 */
package unnamed;

import co.selbera.sixdegrees.android.AccountScreen;

public final class ConnectionCheckTask implements Runnable {

	/**
	 * Package-visible so ConnectionFailToast can read it.
	 */
	final AccountScreen screen;
	private final boolean retry;
	
	public ConnectionCheckTask(AccountScreen in, boolean re) {
		this.screen = in;
		this.retry = re;
	}

	@Override
	public final void run() {
		if (AccountScreen.getApp(this.screen).isConnected()) {
			new ActivateAccountThread(this.screen, this.retry).start();
		} else {
			this.screen.runOnUiThread(new ConnectionFailToast(this));
		}
	}

}
