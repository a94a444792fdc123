/*
 * Handles a contact-verified intent. It reloads both preference sets and reads the LUID, VCID and
 * MESSAGE extras. Only when both the message and the VCID are non-blank does it start loading that
 * VCID and post a notification tagged CONTACT_VERIFIED; the LUID is passed on as it is.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import co.selbera.sixdegrees.GCMIntentService;

public final class ContactVerifiedRunnable implements Runnable {

    public ContactVerifiedRunnable(GCMIntentService service, Intent intent) {
        this.service = service;
        this.intent = intent;
    }

    @Override
    public final void run() {
        GCMIntentService.getApp(service).loadPreferences();
        GCMIntentService.getApp(service).loadSyncPreferences();
        Bundle bundle = intent.getExtras();
        String luid = bundle.getString("LUID");
        String vcid = bundle.getString("VCID");
        String message = bundle.getString("MESSAGE");
        if (!StringUtils.isBlank(message) && !StringUtils.isBlank(vcid)) {
            GCMIntentService.getApp(service).startLoadThread(vcid);
            GCMIntentService.getApp(service).showNotification(message, luid, "CONTACT_VERIFIED");
        }
    }

    private final Intent intent;
    private GCMIntentService service;

}
