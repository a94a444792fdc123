/*
 * Per-row state for notification items, stored as the row view's tag and on the accept and decline
 * buttons. NotificationAdapter fills the position, views, contactId, email and type, and the click
 * listeners read them back.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import co.selbera.sixdegrees.android.NotificationScreen;

public final class NotificationItemHolder {
    Button acceptButton;
    String contactId;
    Button declineButton;
    String email;
    String firstName;
    String lastName;
    TextView messageText;
    String photoUrl;
    int position;
    String relation;
    View rowView;
    TextView timeText;
    String type;

    private NotificationItemHolder(NotificationScreen screen) {
	super();
    }

    NotificationItemHolder(NotificationScreen screen, byte flag) {
	this(screen);
    }

}
