package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the GCM client library's GCMBaseIntentService: an IntentService that hands a
 * registration intent to onRegistered / onUnregistered / the error callback, and a received message
 * (action com.google.android.c2dm.intent.RECEIVE) to onMessage. A push is delivered by starting the
 * app's subclass with such an intent.
 */
public abstract class GCMBaseIntentService extends IntentService {
	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	protected GCMBaseIntentService(String senderId) {
		super("GCMIntentService-" + senderId);
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		String action = intent.getAction();
		if (ACTION_REGISTRATION.equals(action)) {
			String registrationId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			String unregistered = intent.getStringExtra("unregistered");
			if (registrationId != null) {
				onRegistered(context, registrationId);
			} else if (unregistered != null) {
				onUnregistered(context, unregistered);
			} else if (error != null) {
				// An error goes straight to the error callback, and onRecoverableError is never
				// asked; the GCM library asks it on a service-not-available error and, when it
				// returns true, retries the registration with backoff.
				a(error);
			}
		} else if (ACTION_RECEIVE.equals(action)) {
			if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
				a();
			} else {
				onMessage(context, intent);
			}
		}
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	/** onDeletedMessages: the server dropped messages this device had not fetched. */
	protected abstract void a();

	/** onError */
	protected abstract void a(String errorId);

	/** Whether a failed registration may be retried; the library's answer is yes. */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}
}
