/*
 * Shows a short toast with the google_not_found message on the screen held by the
 * ConnectionCheckTask that posted it.
 */
package unnamed;

import android.widget.Toast;

import co.selbera.sixdegrees.android.R;

final class ConnectionFailToast implements Runnable {

	private ConnectionCheckTask task;
	
	ConnectionFailToast(ConnectionCheckTask in) {
		this.task = in;
	}

	@Override
	public final void run() {
		Toast.makeText(this.task.screen, this.task.screen.getString(R.string.google_not_found), Toast.LENGTH_SHORT).show();
	}

}
