/*
 * Handles push-message callbacks from the GCM library for the app. Registration marks the device
 * registered on the server and stores the id through the application; unregistration clears that
 * mark. onMessage reads the COMMAND extra and copies the device's account name into the session
 * helper. It then either starts a runnable on a new thread, passing this service and sometimes the
 * intent, or calls the application directly. The app field is set by onRegistered and onMessage,
 * and getApp hands it out.
 */
package co.selbera.sixdegrees;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import co.selbera.sixdegrees.android.SixDegreezApplication;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import unnamed.AccountUtils;
import unnamed.BaseContacts;
import unnamed.ContactVerifiedRunnable;
import unnamed.GcmEventRunnable;
import unnamed.GcmNotificationRunnable;
import unnamed.GcmSyncRunnable;
import unnamed.NewsNotificationRunnable;
import unnamed.ServiceStartupRunnable;

public class GCMIntentService extends GCMBaseIntentService {
	/**
	 * Null until onRegistered or onMessage has run.
	 */
	private SixDegreezApplication app;
	/**
	 * @return the application
	 */
	public static SixDegreezApplication getApp(GCMIntentService intent) {
		return intent.app;
	}
	
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID"); 
	}
	
	public GCMIntentService(String senderId) {
		super(senderId);
	}

	@Override
	protected final void onRegistered(Context context, String regId) {
		GCMRegistrar.setRegisteredOnServer(context, true);
		Log.i("SixDegreez","Device registered: regId = " + regId);
		app=(SixDegreezApplication)getApplication();
		// Saving is skipped if no application object is available.
		if (app!=null) app.saveDeviceRegistration(regId);
		
	}

	@Override
	protected final void onUnregistered(Context context, String regId) {
		Log.i("SixDegreez", "Device unregistered" + regId);
		if (GCMRegistrar.d(context)) {
			GCMRegistrar.setRegisteredOnServer(context, false);
		}
	}

	@Override
	protected final void onMessage(Context context, Intent intent) {
		Bundle extras=intent.getExtras();
		String cmd= extras.getString("COMMAND");
		Log.i("SixDegreez", "Received command"+cmd);
		app=(SixDegreezApplication)getApplicationContext();
		if (app!=null){
			
			String accountName = AccountUtils.getAccountName(context);
			// A blank account name leaves the session helper's current name in place.
			if(!BaseContacts.isBlank(accountName)){
				app.getSessionHelper().setAccountName(accountName);
			}
			// Every command except SELF_PROFILE_UPDATE and DELETE_DUPLICATES goes to a new thread;
			// those two run on the calling thread. A null or unknown command does nothing past the
			// account-name step.
			if(cmd!=null){
				if (cmd.equals("CONTACTS_SYNC")){
					new Thread(new ServiceStartupRunnable(this)).start();
				}else if (cmd.equals("PROFILE_UPDATE")){
					new Thread(new GcmNotificationRunnable(this, intent)).start();
				}else if(cmd.equals("SELF_PROFILE_UPDATE")){
					app.loadPreferences();
					// The background sync starts only when a user id is stored.
					if(!BaseContacts.isBlank(app.getSessionHelper().getUserId())) app.startBackgroundSync2();
				}else if(cmd.equals("SHARE_REQUEST")){
					new Thread(new GcmEventRunnable(this, intent)).start();
				}else if (cmd.equals("GET_LIVE_USER")){
					new Thread(new GcmSyncRunnable(this)).start();
				}else if (cmd.equals("DELETE_DUPLICATES")){
					app.notifyHandlersSync();
				}else if (cmd.equals("NEWS")){
					new Thread(new NewsNotificationRunnable(this, intent)).start();
				}else if (cmd.equals("CONTACT_VERIFIED")){
					new Thread(new ContactVerifiedRunnable(this, intent)).start();
				}
			}
		}
	}

	@Override
	protected final void a() {
		Log.i("SixDegreez", "Received deleted messages notification");
	}

	@Override
	public final void a(String errorId) {
		Log.i("SixDegreez", "Received error: " + errorId);
	}

	@Override
	protected final boolean onRecoverableError(Context context, String errorId) {
		Log.i("SixDegreez", "Received recoverable error: " + errorId);
		
		// The superclass decides the return value, which tells the library whether to retry.
		return super.onRecoverableError(context, errorId);
	}

}
