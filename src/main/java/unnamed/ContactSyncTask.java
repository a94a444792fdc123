package unnamed;

import android.content.Context;
import android.os.Build;

import co.selbera.sixdegrees.android.SixDegreezApplication;

/**
 * Builds a contact sync and fills in its protocol and device settings.
 */
public final class ContactSyncTask extends BaseContacts {

    /** context. */
    private Context context;

    /** uploader. */
    private ContactsSyncAdapter uploader;

    public ContactSyncTask(Context context, AppSettings mApp, int syncMode,
            ConnectionCache connCache) {
        super(context, mApp);
        this.context = context;
        uploader = new ContactsSyncAdapter(context, connCache);
        setSyncData(uploader);
        // start is called before syncContext is read. The protocol and device fields are filled in
        // afterwards.
        uploader.start(mApp.getCacheTimestamp());
        SyncContext ctxt = uploader.syncContext;
        ProtocolInfo pInfo = ctxt.protocolInfo;
        DeviceInfo deviceInfo = ctxt.deviceInfo;

        // The size cap sent to the sync protocol is 200000.
        pInfo.maxMessageSize = 200000L;
        pInfo.userAgent = SYNC_KEY;
        pInfo.sessionId = Build.MANUFACTURER;

        // the user agent is assembled here but not used further
        String userAgent = Build.MODEL;
        SixDegreezApplication.getAppUserAgent(this.context);
        userAgent = Build.FINGERPRINT + " " + Build.PRODUCT;

        deviceInfo.displayName = this.context.getResources().getString(2131230790);
        deviceInfo.dataType = "contacts";
        // Contacts are described as vCards, encoded as "b64", at most 500 per batch.
        deviceInfo.batchLimit = 500;
        deviceInfo.mimeType = "text/x-vcard";
        deviceInfo.timestamp = System.currentTimeMillis();
        deviceInfo.encoding = "b64";

        deviceInfo.source = "contacts";
        // The device id, credentials and sync URL come from the settings passed to the base class.
        deviceInfo.deviceId = appSettings.getDeviceId();
        deviceInfo.setSyncMode(syncMode);
        deviceInfo.setUsername(appSettings.getUserName());
        deviceInfo.setPassword(appSettings.getPassword());
        deviceInfo.setSyncUrl(appSettings.getSyncUrl());
    }
}
