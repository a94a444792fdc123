/*
 * Row tap handler for notification items. It always vibrates, then reads the row's holder from the
 * view tag. For type 4 rows it opens ViewContact with the matching record; other types only
 * vibrate.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.BaseActivity;
import co.selbera.sixdegrees.android.NotificationScreen;
import co.selbera.sixdegrees.android.R;
import co.selbera.sixdegrees.android.ViewContact;

final class NotificationItemClickListener implements View.OnClickListener {
	NotificationItemClickListener(NotificationAdapter adapter2) {
		this.adapter = adapter2;
	}

	private NotificationAdapter adapter;

	public final void onClick(View view) {
		BaseActivity.vibrate(NotificationScreen
				.getVibrator(this.adapter.screen));
		NotificationItemHolder holder = (NotificationItemHolder) view.getTag();
		String type = holder.type;
		int position = holder.position;
		// The record is looked up by the holder's stored position in the screen's list. A list
		// changed since the row was bound yields whatever record now sits at that index.
		SlotRecord record = NotificationScreen
				.getNotifications(this.adapter.screen).get(position);
		if (type.equalsIgnoreCase("4")) {
			Intent i = new Intent(this.adapter.screen,
					co.selbera.sixdegrees.android.ViewContact.class);
			// This putExtra overload requires SlotRecord to be Serializable or Parcelable.
			// ViewContact receives the record under the NOTIFICATION key.
			i.putExtra("NOTIFICATION", record);
			this.adapter.screen.startActivity(i);
			this.adapter.screen.overridePendingTransition(
					R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

}
