/*
 * Shows a short toast with the network-required text on the notification screen. CircleActionTask
 * posts it to the UI thread when there is no network.
 */
package unnamed;

import android.widget.Toast;

import co.selbera.sixdegrees.R;

final class CircleActionErrorToast implements Runnable {

	private CircleActionTask task;

	CircleActionErrorToast(CircleActionTask t) {
		this.task = t;
	}

	@Override
	public final void run() {
		Toast.makeText(this.task.listener.holder.screen,
				this.task.listener.holder.screen.getString(R.string.edit_network_require_text),
				Toast.LENGTH_SHORT).show();
	}
}
