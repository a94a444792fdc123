/*
 * Sends group edits to the server away from the UI thread. The constructor builds the request body
 * with GroupSettings.buildGroupXml. run posts to the server URL plus "/sync" a text whose first
 * line is UpdateGroupInfo, followed by the encoded login, the encoded password and the body,
 * joined by "::". The reply body goes back to the UI thread through UpdateResultRunnable2.
 */
package unnamed;

import android.os.Build;

import co.selbera.sixdegrees.android.GroupSettings;
import co.selbera.sixdegrees.android.R;

import java.io.IOException;
import java.net.MalformedURLException;

public final class GroupUpdateThread extends Thread {
	private String requestParams;
	/**
	 * ProgressDismissRunnable and UpdateResultRunnable2 read this field to reach the screen on the
	 * UI thread.
	 */
	GroupSettings settings;
	public GroupUpdateThread(GroupSettings settings, Integer groupId,String name, String topic, String description,
			String imageUrl, String email) {
		this.settings = settings;
		requestParams = GroupSettings.buildGroupXml(settings, groupId, name, topic, description, imageUrl, email);
	}
	@Override
	public void run() {
		// A blank body means there is nothing to send, so only the progress dialog closes and the
		// screen does not return to the group list.
		if(BaseContacts.isBlank(requestParams))
			settings.runOnUiThread(new ProgressDismissRunnable(this));
		else {
			ServerUrl url = new ServerUrl(new StringBuilder(
			        GroupSettings.getApp(settings).getResources().getString(R.string.server_url)
			        ).append("/sync").toString());
			HttpTransport t = new HttpTransport();
			t.serverUrl = url;
			HttpResponse2 response = null;
			String requestData = null;
			// The two branches build the same layout and differ only in which encoder turns the
			// login and password bytes into text.
			if(Build.VERSION.SDK_INT >= 8){
				Base64Codec encoder = new Base64Codec();
				requestData = new StringBuilder("UpdateGroupInfo\r\n")
				.append(new String(encoder.encode(GroupSettings.getDataManager(settings).getLogin().getBytes()))
						.trim())
				.append("::")
				.append(new String(encoder.encode(GroupSettings.getDataManager(settings).getPassword().getBytes()))
						.trim())
				.append("::")
				.append(new String(requestParams).
						trim()).toString();
			}
			else{
				LegacyEncoder encoder = new LegacyEncoder();
				requestData = new StringBuilder("UpdateGroupInfo\r\n")
				.append(new String(encoder.encode(GroupSettings.getDataManager(settings).getLogin().getBytes()))
						.trim())
				.append("::")
				.append(new String(encoder.encode(GroupSettings.getDataManager(settings).getPassword().getBytes()))
						.trim())
				.append("::")
				.append(new String(requestParams).
						trim()).toString();
			}
			try {
				response = t.send(requestData);
			} catch (MalformedURLException e) {
				Logger.error(e.getMessage());
			} catch (IOException e) {
				Logger.error(e.getMessage());
			}
			// A failed request leaves no response; the result runnable reports it as a blank result
			String result_val = response != null ? response.body : null;
			settings.runOnUiThread(new UpdateResultRunnable2(this,result_val));
		}
	}
}
