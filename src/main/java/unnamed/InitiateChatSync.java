/*
 * Background thread that sends an InitiateChat request to the server's /sync endpoint and applies
 * the reply. run() builds a block of credentials plus the message, encodes it, posts it through
 * the application's shared HttpHelper, and passes a non-blank 200 reply to
 * SixDegreezApplication.applyChatPropertyStatuses. Failures are logged and end the thread without
 * retry.
 */
package unnamed;

import android.os.Build;

import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.io.IOException;
import java.net.MalformedURLException;

public final class InitiateChatSync extends Thread {

	private SixDegreezApplication application;
	private String message;

	public InitiateChatSync(SixDegreezApplication application, String message) {
		this.application = application;
		this.message = message;
	}

	@Override
	public final void run() {

		super.run();

		String requestBody;

		String serverURL = this.application.getResources().getString(R.string.server_url) + "/sync";

		int androidOS = Build.VERSION.SDK_INT;
		
		// Payload lines are CRLF-separated: cached user name, password, then the caller's message
		// unchanged; the whole block is encoded at once, not each part.
		String data = "UserName:" + SixDegreezApplication.getCacheHelper(this.application).getUsername() + "\r\n" +
						"Password:" + SixDegreezApplication.getCacheHelper(this.application).getPassword() + "\r\n" +
						this.message;
		
		// On API level FROYO or newer Base64Codec encodes the bytes, otherwise LegacyEncoder does;
		// either way the command name stays readable on the first line.
		if (androidOS >= android.os.Build.VERSION_CODES.FROYO) {
			Base64Codec encoder = new Base64Codec();

			requestBody = "InitiateChat\r\n" + new String(encoder.encode(data.getBytes()));
		} else {
			LegacyEncoder encoder = new LegacyEncoder();

			requestBody = "InitiateChat\r\n" + new String(encoder.encode(data.getBytes()));
		}

		ServerUrl url = new ServerUrl(serverURL);
		HttpHelper helper = this.application.getHelper();
		// serverUrl must be set before send, because the helper comes from the application and
		// send uses whatever URL it currently holds.
		helper.serverUrl = url;

		HttpResponse2 response = null;

		try {
			response = helper.send(requestBody);
		} catch (MalformedURLException payLoadException) {
			Logger.error("Exception" + payLoadException.getMessage());
		} catch (IOException ioException) {
			Logger.error("Exception" + ioException.getMessage());
		}

		// A null response means send threw; any status other than 200 is also dropped.
		if (response == null || response.statusCode != 200) {
			// error
			return;
		}

		try {
			String responseBody = response.body;

			if (BaseContacts.isBlank(responseBody)) {
				return;
			}

			// Exceptions while applying the body are caught and logged rather than ending the
			// thread with an uncaught error.
			SixDegreezApplication.applyChatPropertyStatuses(this.application, responseBody);
		} catch (Exception exception) {
			Logger.error(exception.getMessage());
		}

	}

}
