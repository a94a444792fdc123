/*
 * Sends an account activation request to the server's /sync endpoint on a background thread, built
 * from the session's user name, password and the reactivate flag. It then posts UiUpdateTask to
 * the UI thread and, depending on the response, logs an error, flips the app's activated flag or
 * posts AccountStatusUpdater.
 */
package unnamed;

import android.os.Build;

import co.selbera.sixdegrees.android.AccountScreen;
import co.selbera.sixdegrees.android.R;

import java.io.IOException;
import java.net.MalformedURLException;

public final class ActivateAccountThread extends Thread {

	AccountScreen screen;
	private boolean reactivate;
	public ActivateAccountThread(AccountScreen accountScreen, boolean reactivate) {

		super();

		this.screen = accountScreen;
		this.reactivate = reactivate;

	}

	@Override
	public final void run() {

		super.run();

		String serverUrl = screen.getResources().getString(R.string.server)
				+ "/sync";

		HttpResponse2 buzzResponse = null;
		String userUpdateMessage = "";
		// The payload text is the same on every API level; only the encoder differs, Base64Codec
		// from SDK 8 on and LegacyEncoder below.
		if (Build.VERSION.SDK_INT >= 8) {
			Base64Codec requestEncoder = new Base64Codec();
			userUpdateMessage = "ActivateAccount" + "\r\n"
					+ new String(requestEncoder
							.encode(("UserName:" + AccountScreen.getApp(screen).getSessionHelper().getUserName() + "\r\n" + "Password:"
									+ AccountScreen.getApp(screen).getSessionHelper().getPassword() + "\r\n" + reactivate).getBytes()));
		} else {
			LegacyEncoder requestEncoder = new LegacyEncoder();
			userUpdateMessage = "ActivateAccount"
					+ "\r\n"
					+ new String(requestEncoder
							.encode(("UserName:" + AccountScreen.getApp(screen).getSessionHelper().getUserName()
									+ "\r\n" + "Password:" + AccountScreen.getApp(screen).getSessionHelper().getPassword() + "\r\n"
									+ reactivate)
									.getBytes()));
		}

		// If either exception is caught, buzzResponse stays null and is handled like a non-200
		// status below.
		try {

			HttpTransport transport = new HttpTransport();

			ServerUrl url = new ServerUrl(serverUrl);

			transport.serverUrl = url;

			buzzResponse = transport.send(userUpdateMessage);

		} catch (MalformedURLException e) {

			Logger.logError("Exception" + e.getMessage());

		} catch (IOException e) {

			Logger.logError("Exception" + e.getMessage());

		}

		// This is posted before the response is checked, so the dialog is dismissed on success,
		// failure or exception.
		screen.runOnUiThread(new UiUpdateTask(this));

		if ((buzzResponse == null) || (buzzResponse.statusCode != 200)) {

			Logger.logMessage("ActivateAccount - error");

		} else {
			
			// A body of exactly "false" inverts the current activated flag; any other 200 body
			// goes to AccountStatusUpdater.
			if("false".equals(buzzResponse.body)){
				AccountScreen.getApp(screen).setActivated(!AccountScreen.getApp(screen).isActivated());
			}else{
				screen.runOnUiThread(new AccountStatusUpdater(this));
			}
			
		}
	}
}
