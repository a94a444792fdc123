/*
 * Background thread that fetches the verified mappings with a GetVerifiedMappings request to /sync
 * and hands a non-blank 200 body to SixDegreezApplication.applyVerifiedMappings. Send and apply
 * failures are logged and end the thread.
 */
package unnamed;

import android.os.Build;

import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.io.IOException;
import java.net.MalformedURLException;

public final class VerifiedMappingsSync extends Thread {

	private SixDegreezApplication application;

	public VerifiedMappingsSync(SixDegreezApplication application) {
		this.application = application;
	}

	@Override
	public final void run() {

		super.run();

		String requestBody;

		String serverURL = this.application.getResources().getString(R.string.server_url) + "/sync";
		
		int androidOS = Build.VERSION.SDK_INT;
		
		// Credentials come from the session helper, not the cache helper used by most other
		// requests; the block ends with the Android id and carries no further fields.
		String data = "UserName:" + this.application.getSessionHelper().getUsername() + "\r\n" +
						"Password:" + this.application.getSessionHelper().getPassword() + "\r\n" +
						this.application.getAndroidId();
		
		// API level FROYO or newer uses Base64Codec; older devices use LegacyEncoder for the same
		// block.
		if(androidOS >= android.os.Build.VERSION_CODES.FROYO) {
			Base64Codec encoder = new Base64Codec();
			
			requestBody = "GetVerifiedMappings\r\n" +  new String(encoder.encode(data.getBytes()));
		}else {
			LegacyEncoder encoder = new LegacyEncoder();
			
			requestBody = "GetVerifiedMappings\r\n" +  new String(encoder.encode(data.getBytes()));
		}
		
		ServerUrl url = new ServerUrl(serverURL);
		HttpHelper helper = this.application.getHelper();
		// The /sync URL is set on the shared helper before send reads it.
		helper.serverUrl = url;
		
		HttpResponse2 response = null;
		
		try {
			response = helper.send(requestBody);
		}catch(MalformedURLException payLoadException) {
			Logger.error("Exception" + payLoadException.getMessage()); 
		} catch(IOException ioException) {
			Logger.error("Exception" + ioException.getMessage()); 
		}
		
		// A null response, from a send exception, or any non-200 status ends the thread.
		if(response == null || response.statusCode != 200) {
			//error
			return;
		}
		
		try {
			String responseBody = response.body;
			
			if(BaseContacts.isBlank(responseBody)) {
				return;
			}

			// Only a non-blank body is applied; exceptions from applying are logged.
			SixDegreezApplication.applyVerifiedMappings(this.application, responseBody);
		} catch (Exception exception) {
			Logger.error(exception.getMessage());
		}
		
	}

}
