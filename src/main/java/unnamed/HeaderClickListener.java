/*
 * Tap handler for the notification header text. It opens the screen's confirm dialog only while
 * the header reads the connect_to_network string, compared ignoring case. Any other header text
 * makes the tap do nothing.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.NotificationScreen;
import co.selbera.sixdegrees.android.R;

final class HeaderClickListener implements View.OnClickListener {
    HeaderClickListener(NotificationAdapter adapter2, NotificationHeaderHolder holder2) {
	this.adapter = adapter2;
	this.header = holder2;
    }

    private NotificationAdapter adapter;
    private final NotificationHeaderHolder header;

    public final void onClick(View arg0) {
	if (this.header.headerText.getText().toString()
	    .equalsIgnoreCase(this.adapter.screen.getString(R.string.connect_to_network))) {
	    NotificationScreen.showConfirmDialog(adapter.screen);
	}
    }
}
