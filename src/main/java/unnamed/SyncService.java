/*
 * Android service whose binder is the sync adapter's; the adapter is built once in onCreate, which
 * the platform runs before any onBind call.
 */
package unnamed;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hosts the contacts sync adapter for the system's sync manager.
 */
public final class SyncService extends Service {
	private SixDegreesSyncAdapter adapter;

	@Override
	public final void onCreate() {
		adapter = new SixDegreesSyncAdapter(getApplicationContext(), true);
	}

	@Override
	public final IBinder onBind(Intent intent) {
		return adapter.getSyncAdapterBinder();
	}
}
