/*
 * Swipe listener for the notification screen that calls goBack when SwipeTouchListener reports
 * direction 1. Every other direction is ignored.
 */
package unnamed;

import android.content.Context;

import co.selbera.sixdegrees.android.NotificationScreen;

public final class ScreenTouchListener extends SwipeTouchListener {
    private NotificationScreen screen;

    public ScreenTouchListener(NotificationScreen notificationscreen, Context context) {
	super(context);
	this.screen = notificationscreen;
    }

    @Override
    public final void onSwipe(int direction) {
	if (direction == 1) {
	    NotificationScreen.goBack(this.screen);
	}
    }

}
