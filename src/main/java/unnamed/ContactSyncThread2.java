/*
 * Sends a contact sharing request to the server off the UI thread and reports the outcome through
 * the screen. If the app reports no network, it only shows the no_internet text. Otherwise it
 * builds a payload of the session user name and password, the caller's message and an outside
 * marker. It encodes that payload, prefixes the RequestContactSharing command and posts it to the
 * url resource plus /sync through the app's HttpTransport.
 */
package unnamed;

import android.os.Build;

import co.selbera.sixdegrees.android.NetworkContactsScreen;
import co.selbera.sixdegrees.android.R;

import java.io.IOException;
import java.net.MalformedURLException;

public final class ContactSyncThread2 extends Thread {
	private NetworkContactsScreen screen;
	private String message = "";

	public ContactSyncThread2(NetworkContactsScreen networkcontactsscreen,
			String s) {
		super();
		this.screen = networkcontactsscreen;
		this.message = s;
	}

	@Override
	public final void run() {
		super.run();
		if (NetworkContactsScreen.getApp(this.screen).isNetworkAvailable()) {
			String url = NetworkContactsScreen.getApp(this.screen)
					.getResources().getString(R.string.url);
			url = url.concat("/sync");
			int currentapiVersion = android.os.Build.VERSION.SDK_INT;
			String httpMessage = "";
			// Lines are joined with CRLF, so the payload reads UserName line, Password line, the
			// message, then a final outside line.
			String decodedMessage = "UserName:"
					+ NetworkContactsScreen.getApp(this.screen)
							.getSessionHelper().getUserName()
					+ "\r\nPassword:"
					+ NetworkContactsScreen.getApp(this.screen)
							.getSessionHelper().getPassword() + "\r\n"
					+ this.message + "\r\noutside";
			// API level 8 or later takes the Base64Codec path and older devices use LegacyEncoder.
			// Both results become a String through the platform default charset.
			if (currentapiVersion >= 8) {
				Base64Codec encoder = new Base64Codec();
				httpMessage = "RequestContactSharing\r\n"
						+ new String(encoder.encode(decodedMessage.getBytes()));
			} else {
				LegacyEncoder legacyencoder = new LegacyEncoder();
				httpMessage = "RequestContactSharing\r\n"
						+ new String(legacyencoder.encode(decodedMessage
								.getBytes()));
			}
			HttpResponse2 response = null;
			ServerUrl serverurl = new ServerUrl(url);
			HttpTransport helper = NetworkContactsScreen.getApp(this.screen)
					.getHelper();
			// The transport object comes from the app, and its serverUrl is set just before send
			// so this request goes to /sync.
			helper.serverUrl = serverurl;
			try {
				response = helper.send(httpMessage);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A null response means send threw. Success requires exactly status 200, and any other
			// outcome calls showMessage with null text.
			boolean success = ((response != null) && (response.statusCode == 200));
			if (success)
				NetworkContactsScreen.showMessage(
						this.screen,
						this.screen.getResources().getString(
								R.string.warn_synced_request_sent));
			else
				NetworkContactsScreen.showMessage(this.screen, null);
		} else {
			NetworkContactsScreen
					.showMessage(
							this.screen,
							this.screen.getResources().getString(R.string.no_internet));
		}
	}
}
