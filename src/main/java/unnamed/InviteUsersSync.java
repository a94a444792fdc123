/*
 * Background thread that posts an InviteUsers request to /sync with the cached credentials, the
 * device's Android id and the invitee text. The cached invitees are cleared and saveInviteList
 * called only on a 200 reply, so after a failed send they remain cached.
 */
package unnamed;

import android.os.Build;

import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.io.IOException;
import java.net.MalformedURLException;

public final class InviteUsersSync extends Thread {

	private SixDegreezApplication application;
	private String invitees = null;

	public InviteUsersSync(SixDegreezApplication application, String invitees) {
		this.application = application;
		this.invitees = invitees;
	}

	@Override
	public final void run() {

		super.run();

		String requestBody;

		String serverURL = this.application.getResources().getString(R.string.server_url) + "/sync";
		
		int androidOS = Build.VERSION.SDK_INT;
		
		// Four CRLF-separated lines, encoded together as one block: user name, password,
		// getAndroidId(), and the invitees string as given.
		String data = "UserName:" + SixDegreezApplication.getCacheHelper(this.application).getUsername() + "\r\n" +
						"Password:" + SixDegreezApplication.getCacheHelper(this.application).getPassword() + "\r\n" + 
						this.application.getAndroidId() + "\r\n" +
						this.invitees;
		
		// The encoder is chosen by API level, FROYO or newer versus older; the command line ahead
		// of the payload is identical in both branches.
		if(androidOS >= android.os.Build.VERSION_CODES.FROYO) {
			Base64Codec encoder = new Base64Codec();
			
			requestBody = "InviteUsers\r\n" +  new String(encoder.encode(data.getBytes()));
		}else {
			LegacyEncoder encoder = new LegacyEncoder();
			
			requestBody = "InviteUsers\r\n" +  new String(encoder.encode(data.getBytes()));
		}
		
		ServerUrl url = new ServerUrl(serverURL);
		HttpHelper helper = this.application.getHelper();
		helper.serverUrl = url;
		
		HttpResponse2 response = null;
		
		try {
			response = helper.send(requestBody);
		}catch(MalformedURLException payLoadException) {
			payLoadException.printStackTrace();
		} catch(IOException ioException) {
			ioException.printStackTrace();
		}

		// The response body is never read; any 200 status counts as success.
		if(response == null || response.statusCode != 200) {
			//error
			return;
		}else {
			// Clearing happens only after a confirmed 200, and the clear comes before
			// saveInviteList runs.
			SixDegreezApplication.getCacheHelper(this.application).setInvitees("");
			this.application.saveInviteList();
		}
	}

}
