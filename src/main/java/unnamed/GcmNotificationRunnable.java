/*
 * Handles the extras of one push message. After reloading the application's preferences, it marks
 * the contact named by the LUID extra as live. When a UUID extra is present, it clears that
 * contact's cached live vCard, links the UUID to the LUID and sends a profile update carrying the
 * display name and message.
 */
package unnamed;

import android.content.Intent;

import co.selbera.sixdegrees.GCMIntentService;

public final class GcmNotificationRunnable implements Runnable {
    private GCMIntentService service;
    private final Intent intent;

    public GcmNotificationRunnable(GCMIntentService service, Intent intent){
    	this.service=service;
    	this.intent=intent;
    }

	@Override
	public final void run() {
		final String luid;
		final String uid;
		final String contactName;
		final String statusMsg;
		// Preferences are reloaded before any contact state is read or changed.
		GCMIntentService.getApp(service).loadPreferences();
        GCMIntentService.getApp(service).loadSyncPreferences();
        luid = this.intent.getExtras().getString("LUID");
        uid = this.intent.getExtras().getString("UUID");
        contactName = this.intent.getExtras().getString("DISPLAY_NAME");
        statusMsg = this.intent.getExtras().getString("MESSAGE");
        if (!BaseContacts.isBlank(luid) && !GCMIntentService.getApp(service).isLive(luid)) {
        	GCMIntentService.getApp(service).setContactLive(luid, true);
        }
        if (!BaseContacts.isBlank(uid)) {
        	GCMIntentService.getApp(service).clearLiveVcard(uid);
        	GCMIntentService.getApp(service).setUniqueContactId(luid, uid);
            GCMIntentService.getApp(service).sendProfileUpdate(uid, luid, contactName, statusMsg);
        }
	}

}
