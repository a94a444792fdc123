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
        // The start time (the cache timestamp of the last sync) is set before the context is read.
        // The protocol and device fields are filled in afterwards.
        uploader.setStartTime(mApp.getCacheTimestamp());
        SyncContext ctxt = uploader.context;
        ProtocolInfo pInfo = ctxt.protocolInfo;
        DeviceInfo deviceInfo = ctxt.deviceInfo;

        // The size cap sent to the sync protocol is 200000.
        pInfo.maxMessageSize = 200000L;
        pInfo.userAgent = syncKey;
        pInfo.sessionId = Build.MANUFACTURER;

        // the user agent is assembled here but not used further
        String userAgent = Build.MODEL;
        SixDegreezApplication.getAppUserAgent(this.context);
        userAgent = Build.FINGERPRINT + " " + Build.PRODUCT;

        deviceInfo.displayName = this.context.getResources().getString(R.string.sync_device_display_name);
        deviceInfo.version = "contacts";
        // Contacts are described as vCards, encoded as "b64", at most 500 per batch.
        deviceInfo.batchSize = 500;
        deviceInfo.contentType = "text/x-vcard";
        deviceInfo.timestamp = System.currentTimeMillis();
        deviceInfo.encoding = "b64";

        deviceInfo.protocolName = "contacts";
        // The device id, credentials and sync URL come from the settings passed to the base class.
        deviceInfo.deviceId = settings.getDeviceId();
        deviceInfo.setResponseCode(syncMode);
        deviceInfo.setUsername(settings.getUserName());
        deviceInfo.setPassword(settings.getPassword());
        deviceInfo.setSyncUrl(settings.getSyncUrl());
    }
}
