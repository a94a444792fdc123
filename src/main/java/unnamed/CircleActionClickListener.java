/*
 * Handles a tap on a notification row's circle action. It vibrates, reads the row's
 * NotificationItemHolder from the view tag, and runs a CircleActionTask on a new thread.
 */
package unnamed;

import android.os.Vibrator;
import android.view.View;

import co.selbera.sixdegrees.BaseActivity;
import co.selbera.sixdegrees.android.NotificationScreen;

final class CircleActionClickListener implements View.OnClickListener {

	NotificationAdapter holder;

	CircleActionClickListener(final NotificationAdapter adapter) {
		super();
		this.holder = adapter;
	}

	@Override
	public final void onClick(View v) {
		Vibrator vibr = NotificationScreen.getVibrator(holder.screen);
		BaseActivity.vibrate(vibr);
		// The tag must hold a NotificationItemHolder, or the cast throws.
		final NotificationItemHolder entry = (NotificationItemHolder) v.getTag();
		final String type = entry.type;
		final Thread t = new Thread(new CircleActionTask(this, type, entry));
		t.start();
	}
}
