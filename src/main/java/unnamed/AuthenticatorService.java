/*
 * Bound service: every bind builds a new SixDegreesAuthenticator on this service and returns its
 * binder.
 */
package unnamed;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hosts the authenticator of the get6degrees.com account type for the account manager.
 */
public final class AuthenticatorService extends Service {

	@Override
	public final IBinder onBind(Intent intent) {
		return new SixDegreesAuthenticator(this).getIBinder();
	}
}
