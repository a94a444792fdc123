/*
 * Background thread that asks the server for a contact's verified data with a GetVerifiedContact
 * request to /sync and passes a non-blank 200 reply to parseVerifiedContacts. Send failures are
 * logged and end the thread without retry.
 */
package unnamed;

import android.os.Build;

import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.io.IOException;
import java.net.MalformedURLException;

public final class VerifiedContactSync extends Thread {

	private SixDegreezApplication application;
	private String contact;

	public VerifiedContactSync(SixDegreezApplication application, String contact) {
		this.application = application;
		this.contact = contact;
	}

	@Override
	public final void run() {

		super.run();

		String requestBody;

		String serverURL = this.application.getResources().getString(R.string.server_url) + "/sync";
		
		int androidOS = Build.VERSION.SDK_INT;
		
		// Encoded as one CRLF-separated block: cached user name, password, Android id, then the
		// contact string as given.
		String data = "UserName:" + SixDegreezApplication.getCacheHelper(this.application).getUsername() + "\r\n" +
						"Password:" + SixDegreezApplication.getCacheHelper(this.application).getPassword() + "\r\n" +
						this.application.getAndroidId() + "\r\n" +
						this.contact;
		
		// Encoder choice follows the API level; both branches put the plain command name on the
		// first line.
		if(androidOS >= android.os.Build.VERSION_CODES.FROYO) {
			Base64Codec encoder = new Base64Codec();
			
			requestBody = "GetVerifiedContact\r\n" +  new String(encoder.encode(data.getBytes()));
		}else {
			LegacyEncoder encoder = new LegacyEncoder();
			
			requestBody = "GetVerifiedContact\r\n" +  new String(encoder.encode(data.getBytes()));
		}
		
		ServerUrl url = new ServerUrl(serverURL);
		HttpHelper helper = this.application.getHelper();
		// send uses the URL stored on the application's helper, so it is set just before the call.
		helper.serverUrl = url;
		
		HttpResponse2 response = null;
		
		try {
			response = helper.send(requestBody);
		}catch(MalformedURLException payLoadException) {
			Logger.error("Exception" + payLoadException.getMessage()); 
		} catch(IOException ioException) {
			Logger.error("Exception" + ioException.getMessage()); 
		}
		
		// A null response means send threw; a non-200 status is treated the same and nothing is
		// parsed.
		if(response == null || response.statusCode != 200) {
			//error
			return;
		}
		
		try {
			String responseBody = response.body;
			
			if(BaseContacts.isBlank(responseBody)) {
				return;
			}

			// Exceptions from parsing are caught and logged so they do not escape the thread.
			this.application.parseVerifiedContacts(responseBody);
		} catch (Exception exception) {
			Logger.error(exception.getMessage());
		}
		
	}

}
