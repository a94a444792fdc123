/*
 * Registers the device for cloud messaging on a worker thread, saves the returned value as the
 * device registration and records the app's current version code. The GoogleCloudMessaging
 * instance and the registration ID are stored on the activity, so later runs reuse the instance.
 */
package unnamed;

import android.util.Log;

import co.selbera.sixdegrees.android.MainActivity;
import co.selbera.sixdegrees.android.SixDegreezApplication;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public final class GcmRegisterTask implements Runnable {

	private MainActivity activity;

	public GcmRegisterTask(MainActivity observerActivity) {
		super();
		this.activity = observerActivity;
	}

	@Override
	public final void run() {
		try {
			// The instance is created only once. An IOException is only logged, and it skips the
			// saves that follow the point where it was thrown.
			if (this.activity.cloudMessaging == null) {
				this.activity.cloudMessaging = GoogleCloudMessaging.a(this.activity
						.getApplicationContext());
			}
			this.activity.registrationId = this.activity.cloudMessaging
					.a("YOUR_GCM_SENDER_ID");
			MainActivity.getApp(this.activity).saveDeviceRegistration(
					this.activity.registrationId);
			final int versionCode = MainActivity.getVersionCode(MainActivity
					.getApp(this.activity));
			SixDegreezApplication.setStoredAppVersion(MainActivity
					.getApp(this.activity), versionCode);
		} catch (final IOException ex) {
			Log.i("6degrees", "Ex:" + ex.getMessage());
		}
	}
};
