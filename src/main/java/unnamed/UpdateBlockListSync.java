/*
 * Background thread that uploads the user's block list to /sync as an UpdateBlockList request. The
 * reply is never read; send exceptions are printed and the thread ends.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

public final class UpdateBlockListSync extends Thread {

	private SixDegreezApplication application;
	private ArrayList<String> blockedUsers = null;

	public UpdateBlockListSync(SixDegreezApplication application, ArrayList blockedUsers) {
		this.application = application;
		this.blockedUsers = blockedUsers;
	}

	@Override
	public final void run() {

		super.run();

		String requestBody;

		String serverURL = this.application.getResources().getString(R.string.server_url) + "/sync";
		
		int androidOS = Build.VERSION.SDK_INT;
		
		// An empty list is sent as a single comma, otherwise names are comma-joined: ["a","b"]
		// becomes "a,b" and [] becomes ",", so the field is never empty. A null list throws here,
		// before any request.
		String blockListText = ",";
		if(!blockedUsers.isEmpty())
			blockListText = TextUtils.join(",", blockedUsers);
		
		// CRLF-separated lines encoded as one block: cached user name, password, Android id, block
		// list text.
		String data = "UserName:" + SixDegreezApplication.getCacheHelper(this.application).getUsername() + "\r\n" +
						"Password:" + SixDegreezApplication.getCacheHelper(this.application).getPassword() + "\r\n" + 
						this.application.getAndroidId() + "\r\n" +
						blockListText;
		
		// The encoder is chosen by API level: FROYO or newer uses Base64Codec, older uses
		// LegacyEncoder.
		if(androidOS >= android.os.Build.VERSION_CODES.FROYO) {
			Base64Codec encoder = new Base64Codec();
			
			requestBody = "UpdateBlockList\r\n" +  new String(encoder.encode(data.getBytes()));
		}else {
			LegacyEncoder encoder = new LegacyEncoder();
			
			requestBody = "UpdateBlockList\r\n" +  new String(encoder.encode(data.getBytes()));
		}
		
		ServerUrl url = new ServerUrl(serverURL);
		HttpHelper helper = this.application.getHelper();
		helper.serverUrl = url;
		
		try {
			// The returned response is discarded, so the caller never learns whether the server
			// accepted the list.
			helper.send(requestBody);
		}catch(MalformedURLException payLoadException) {
			payLoadException.printStackTrace();
		} catch(IOException ioException) {
			ioException.printStackTrace();
		}
	}

}
