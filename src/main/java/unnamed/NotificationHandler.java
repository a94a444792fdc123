/*
 * Main-thread handler that rebuilds the notification screen's requests list when message code 18
 * or 14 arrives. Both paths dismiss the loading dialog. If the app has queued emails, both also
 * store the first email as header content and insert one all-null SlotRecord at index 0 unless one
 * is already there. An empty list sends the screen back; otherwise the adapter gets the list and
 * is refreshed.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import co.selbera.sixdegrees.android.NotificationScreen;

import java.util.ArrayList;

public final class NotificationHandler extends Handler {
    public NotificationHandler(NotificationScreen screen) {
	super();
	this.screen = screen;
    }

    private NotificationScreen screen;

    @Override
    public final void handleMessage(Message what) {
	switch (what.what) {
	case 18:
	    // Code 18 keeps the current list and is skipped entirely while the screen is finishing.
	    if (!this.screen.isFinishing()) {
		screen.dismissLoadingDialog();
		if (NotificationScreen.getApp(this.screen).getEmails().size() > 0) {
		    NotificationScreen.setAppContent(this.screen, NotificationScreen.getApp(this.screen).getEmails()
			.get(0));
		    // An all-null record marks the header placeholder. Checking every field means real
		    // records never match, so at most one placeholder is added per pass.
		    boolean found = false;
		    for (SlotRecord record : NotificationScreen.getNotifications(screen)) {
			if (record.getSlotA() == null && record.getSlotE() == null && record.getSlotI() == null
			    && record.getSlotF() == null && record.getSlotH() == null && record.getSlotG() == null) {
			    found = true;
			}
		    }
		    if (!found) {
			NotificationScreen.setAppUpdate(this.screen, true);
			SlotRecord update = new SlotRecord();
			NotificationScreen.getNotifications(this.screen).add(0, update);
		    }
		}
		if (NotificationScreen.getNotifications(screen).isEmpty()) {
		    NotificationScreen.goBack(this.screen);
		} else {
		    NotificationScreen.getAdapter(this.screen).setItems(NotificationScreen.getNotifications(screen));
		    NotificationScreen.getAdapter(this.screen).notifyDataSetChanged();
		}
	    }
	    break;
	case 14:
	    screen.dismissLoadingDialog();
	    // Code 14 first replaces the screen's list with the app's contacts, so the placeholder
	    // check runs against that new list.
	    NotificationScreen.setNotifications(this.screen, NotificationScreen.getApp(this.screen).getContacts());
	    if (NotificationScreen.getApp(this.screen).getEmails().size() > 0) {
		NotificationScreen.setAppContent(this.screen, NotificationScreen.getApp(this.screen).getEmails().get(0));
		boolean found = false;
		for (SlotRecord record : NotificationScreen.getNotifications(screen)) {
		    if (record.getSlotA() == null && record.getSlotE() == null && record.getSlotI() == null
			&& record.getSlotF() == null && record.getSlotH() == null && record.getSlotG() == null) {
			found = true;
		    }
		}
		if (!found) {
		    NotificationScreen.setAppUpdate(this.screen, true);
		    SlotRecord update = new SlotRecord();
		    NotificationScreen.getNotifications(this.screen).add(0, update);
		}
	    }
	    if (NotificationScreen.getNotifications(this.screen).isEmpty()) {
		// Here only goBack waits on isFinishing. The dialog and list updates above run even for a
		// finishing screen.
		if (!this.screen.isFinishing()) {
		    NotificationScreen.goBack(this.screen);
		}
	    } else {
		NotificationScreen.getAdapter(this.screen).setItems(NotificationScreen.getNotifications(screen));
		NotificationScreen.getAdapter(this.screen).notifyDataSetChanged();
	    }
	    break;

	default:
	    break;
	}
    }

}
