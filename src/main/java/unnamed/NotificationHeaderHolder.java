/*
 * Holds the header row's close button and text for NotificationAdapter, which fills and tags them.
 * The screen and byte arguments are not stored.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import co.selbera.sixdegrees.android.NotificationScreen;

public final class NotificationHeaderHolder {
    ImageView closeButton;
    TextView headerText;

    private NotificationHeaderHolder(NotificationScreen screen) {
	super();
    }

    NotificationHeaderHolder(NotificationScreen screen, byte flag) {
	this(screen);
    }

}
