package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Play services' GoogleCloudMessaging: registering gives this device's
 * registration id, made on the device the first time and kept in its preferences.
 */
public final class GoogleCloudMessaging {
	private static final String PREFS = "com.google.android.gms.gcm";
	private static final String KEY_REGISTRATION_ID = "registration_id";
	private static GoogleCloudMessaging instance;

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging(context.getApplicationContext());
		}
		return instance;
	}

	/** getInstance */
	public static GoogleCloudMessaging a(Context context) {
		return getInstance(context);
	}

	/** register: the registration id for the given sender ids. */
	public synchronized String a(String... senderIds) throws IOException {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_REGISTRATION_ID, null);
		if (id == null) {
			// The sender ids are ignored and the id is a random UUID made on the device; the
			// library gets the id from the GCM servers.
			id = UUID.randomUUID().toString();
			if (!prefs.edit().putString(KEY_REGISTRATION_ID, id).commit()) {
				throw new IOException("registration id could not be stored");
			}
		}
		return id;
	}
}
