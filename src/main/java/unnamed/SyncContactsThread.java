/*
 * Fetches live profile data for contactIds on its own thread by sending a GetTrueContactNew
 * request to the server's /sync path, with the user name, password and ids encoded after the
 * command line. The response, or null after a URL or I/O failure, is handed to SyncResultRunnable2
 * on the UI thread.
 */
package unnamed;

import android.os.Build;

import java.io.IOException;
import java.net.MalformedURLException;

final class SyncContactsThread extends Thread {
	ContactDetailFragment fragment;
	String contactIds = "";

	public SyncContactsThread(ContactDetailFragment contactDetailActivity, String contactIds) {
		this.fragment = contactDetailActivity;
		this.contactIds = contactIds;
	}

	/**
	 * method to process requests at background thread
	 */
	@Override
	public final void run() {
		super.run();
		// When offline, the thread ends without posting anything, so this path does not hide
		// progress.
		if (fragment.app.isNetworkAvailable()) {
			HttpResponse2 response2 = null;
			ServerUrl url;
			String urlString = fragment.getActivity().getResources().getString(R.string.urlPathDefault) + "/sync";
			url = new ServerUrl(urlString);
			String dataToSend;

			String query = "UserName:" + fragment.contactData.getUserName() + "\r\nPassword:" + fragment.contactData.getPassword() + "\r\n" + contactIds;

			int sdkVersion = Build.VERSION.SDK_INT;
			if (sdkVersion >= 8) {
				Base64Codec codec = new Base64Codec();
				dataToSend = "GetTrueContactNew" + "\r\n" + new String(codec.encode(query.getBytes()));
			} else {
				LegacyEncoder encoder = new LegacyEncoder();
				dataToSend = "GetTrueContactNew" + "\r\n" + new String(encoder.encode(query.getBytes()));
			}

			HttpTransport transportHttp = fragment.app.getHelper();
			transportHttp.serverUrl = url;
			try {
				response2 = transportHttp.send(dataToSend);
			} catch (MalformedURLException e) {
				Logger.error("Exception" + e.getMessage());
				response2 = null;
			} catch (IOException e) {
				Logger.error("Exception" + e.getMessage());
				response2 = null;
			}

			// When the fragment has lost its activity, the result is dropped.
			if (fragment.getActivity() != null) {
				fragment.getActivity().runOnUiThread(new SyncResultRunnable2(this, response2));
			}
		}
	}
}
