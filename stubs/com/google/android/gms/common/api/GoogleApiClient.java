package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.Plus;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Google Play services' GoogleApiClient: connects when the device holds a signed-in
 * Google account (set only by a test or the start run, through {@link Plus#setAccount}), and tells
 * its callbacks on the main thread, as the service does. Without one, the failure has no resolution.
 */
public final class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final Context context;
		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
		private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();
		private final Set<String> apis = new LinkedHashSet<String>();
		private String accountName;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
			callbacks.add(callback);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			failedListeners.add(listener);
			return this;
		}

		/** addApi / addScope: an API or scope the client asks for. */
		public Builder a(String apiOrScope) {
			// Both an API and a scope are plain strings kept in one set that hasApi looks up,
			// whereas the library's addApi takes an Api object and addScope a Scope.
			apis.add(apiOrScope);
			return this;
		}

		public Builder setAccountName(String accountName) {
			this.accountName = accountName;
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}

		/** build */
		public GoogleApiClient a() {
			return build();
		}
	}

	private final Handler mainHandler;
	private final List<ConnectionCallbacks> callbacks;
	private final List<OnConnectionFailedListener> failedListeners;
	private final Set<String> apis;
	private final String accountName;
	private volatile boolean connecting;
	private volatile boolean connected;

	private GoogleApiClient(Builder builder) {
		mainHandler = new Handler(builder.context.getMainLooper());
		callbacks = builder.callbacks;
		failedListeners = builder.failedListeners;
		apis = builder.apis;
		accountName = builder.accountName;
	}

	public void connect() {
		if (connected || connecting) {
			return;
		}
		connecting = true;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				finishConnect();
			}
		});
	}

	private void finishConnect() {
		if (!connecting) {
			return; // disconnected meanwhile
		}
		connecting = false;
		String account = Plus.signedInAccount();
		if (account != null && (accountName == null || accountName.equals(account))) {
			connected = true;
			for (ConnectionCallbacks callback : new ArrayList<ConnectionCallbacks>(callbacks)) {
				callback.onConnected(null);
			}
		} else {
			// The failure carries no resolution, so startResolutionForResult does nothing; the
			// service's sign-in-required result offers a sign-in screen.
			ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, null);
			for (OnConnectionFailedListener listener : new ArrayList<OnConnectionFailedListener>(failedListeners)) {
				listener.onConnectionFailed(result);
			}
		}
	}

	/** connect */
	public void a() {
		connect();
	}

	/** disconnect */
	public void b() {
		connecting = false;
		connected = false;
	}

	/** isConnected */
	public boolean c() {
		return isConnected();
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}

	/** unregisterConnectionCallbacks */
	public void a(ConnectionCallbacks callback) {
		callbacks.remove(callback);
	}

	/** unregisterConnectionFailedListener */
	public void a(OnConnectionFailedListener listener) {
		failedListeners.remove(listener);
	}

	/** Whether the client was built asking for this API or scope. */
	public boolean hasApi(String api) {
		return apis.contains(api);
	}
}
