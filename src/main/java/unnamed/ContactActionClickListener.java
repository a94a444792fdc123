/*
 * Handles a tap on a notification row's contact action. It vibrates, takes the
 * NotificationItemHolder from the view tag, and starts a ContactActionTask on a new thread.
 */
package unnamed;

import android.os.Vibrator;
import android.view.View;

import co.selbera.sixdegrees.BaseActivity;
import co.selbera.sixdegrees.android.NotificationScreen;

final class ContactActionClickListener implements View.OnClickListener {

	NotificationAdapter holder;

	ContactActionClickListener(NotificationAdapter a) {
		super();
		this.holder = a;
	}

	@Override
	public final void onClick(View v) {
		Vibrator vibr = NotificationScreen.getVibrator(this.holder.screen);
		BaseActivity.vibrate(vibr);
		// A tag that is not a NotificationItemHolder makes this cast throw.
		final NotificationItemHolder entry = (NotificationItemHolder) v.getTag();
		final String type = entry.type;
		final Thread t = new Thread(new ContactActionTask(this, type, entry));
		t.start();
	}
}
