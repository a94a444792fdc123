/*
 * Requests a vcid from the server's /sync path in the background with a GetVcid command. The
 * request uses the session's user name and password, the Android id and the given user key,
 * encoded as in the other sync requests. The result is shown in an alert: the first
 * comma-separated field of a 200 reply as the success message, or the could_not_connect_server
 * text otherwise.
 */
package unnamed;

import static unnamed.StringUtils.isBlank;

import android.os.AsyncTask;
import android.os.Build;

import java.io.IOException;
import java.net.MalformedURLException;

final class VcidFetchTask extends AsyncTask<Object, Void, HttpResponse2> {

	private ContactDetailFragment fragment;
	private String userKey;

	@Override
	protected final HttpResponse2 doInBackground(Object... params) {
		return requestVcid();
	}

	@Override
	protected final void onPostExecute(HttpResponse2 result) {
		fragment.hideProgress();
		// Progress is hidden before any check, so it goes away even when the activity is gone.
		if (result != null && result.statusCode == 200) {
			if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
				return;
			}
			String response = result.body;
			if (!isBlank(response)) {
				// Example: a body of "A1,xyz" puts vcid "A1" in the message, and a body without
				// commas is used whole.
				String[] resultArray = response.split(",");
				String vcid = resultArray[0];
				String successMsg = new StringBuilder(fragment.getString(R.string.vcid_achieved)).append(" ").append(vcid).append(" Thank you.").toString();
				fragment.showAlert(successMsg);
				return;
			}
		} else {
			if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
				return;
			}
		}
		// Reached for a non-200 or null result, and for a 200 with a blank body, while the
		// activity is still usable.
		fragment.showAlert(fragment.getResources().getString(R.string.could_not_connect_server));
	}

	public VcidFetchTask(ContactDetailFragment fragment, String useUserKey) {
		this.fragment = fragment;
		userKey = useUserKey;
	}

	private HttpResponse2 requestVcid() {
		ServerUrl url;
		String urlString = fragment.app.getResources().getString(R.string.urlPathDefault) + "/sync";
		url = new ServerUrl(urlString);
		String dataToSend;
		String query = "UserName:" + fragment.app.getSessionHelper().getUserName() + "\r\nPassword:" + fragment.app.getSessionHelper().getPassword() + "\r\n"
				+ fragment.app.getAndroidId() + "\r\n" + userKey;

		int sdkVersion = Build.VERSION.SDK_INT;
		if (sdkVersion >= 8) {
			Base64Codec codec = new Base64Codec();
			dataToSend = "GetVcid" + "\r\n" + new String(codec.encode(query.getBytes()));
		} else {
			LegacyEncoder encoder = new LegacyEncoder();
			dataToSend = "GetVcid" + "\r\n" + new String(encoder.encode(query.getBytes()));
		}

		HttpTransport transportHttp = fragment.app.getHelper();
		transportHttp.serverUrl = url;
		HttpResponse2 response2 = null;
		// Errors are printed and give null, which onPostExecute treats as a failure.
		try {
			response2 = transportHttp.send(dataToSend);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			response2 = null;
		} catch (IOException e) {
			e.printStackTrace();
			response2 = null;
		}
		return response2;
	}
}
