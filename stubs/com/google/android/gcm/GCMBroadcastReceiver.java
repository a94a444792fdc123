package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.util.Log;

/**
 * Stand-in for the GCM client library's GCMBroadcastReceiver: passes a GCM registration or message
 * broadcast on to the app's service that extends {@link GCMBaseIntentService}, as the manifest
 * declares it.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		try {
			// Scans the manifest for any GCMBaseIntentService subclass; the library instead starts
			// the GCMIntentService class in the app's package, holding a wake lock.
			ServiceInfo[] services = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
			for (ServiceInfo service : services != null ? services : new ServiceInfo[0]) {
				if (GCMBaseIntentService.class.isAssignableFrom(Class.forName(service.name))) {
					context.startService(new Intent(intent).setClassName(context, service.name));
					return;
				}
			}
			Log.e("GCMBroadcastReceiver", "no GCMBaseIntentService declared in the manifest");
		} catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
			Log.e("GCMBroadcastReceiver", "cannot pass on " + intent.getAction(), e);
		}
	}
}
