/*
 * Sends an EnableContactPrivacy request for one or more contact ids to the server's /sync path in
 * the background, then applies the reply on the UI thread. The payload is the command name, a
 * CRLF, then an encoded block holding the user name, password, Android id, the ids and the
 * add/remove flag. On a body of "true", each id is marked or unmarked private in the application
 * and the lock icons are switched. Any other outcome shows a toast while the activity is alive.
 */
package unnamed;

import static unnamed.StringUtils.isBlank;

import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;
import java.net.MalformedURLException;

final class SyncContactsTask extends AsyncTask<Object, Void, HttpResponse2> {

	private ContactDetailFragment fragment;
	/**
	 * Either a single id or a comma-separated list; onPostExecute splits on commas only when one
	 * is present.
	 */
	private String contactIds = "";
	/**
	 * True to set privacy and false to remove it; it is also sent to the server as the text "true"
	 * or "false" at the end of the query.
	 */
	private boolean addMode = true;

	@Override
	protected final HttpResponse2 doInBackground(Object... params) {
		return sendSyncRequest();
	}

	@Override
	protected final void onPostExecute(HttpResponse2 response2) {
		// Always false, so the removal branch passes false to setPrivate.
		boolean removePrivateContactFlag = false;

		fragment.hideProgress();
		if (response2 != null) {
			// Only a 200 with a body of "true", ignoring case, counts as success. A 200 with any
			// other or a blank body gives the cant_process_request toast, and a non-200 or null
			// response gives the could_not_connect_server toast.
			if (response2.statusCode == 200) {
				try {
					String response = response2.body;
					if (!isBlank(response)) {

						if (response.equalsIgnoreCase("true")) {
							if (addMode) {

								if (contactIds.contains(",")) {
									String[] multipleContactId = contactIds.split(",");
									for (String dataToSend : multipleContactId) {
										// Ids that are already private are skipped, so repeated
										// ids in the list cause no extra writes.
										if (!fragment.app.isPrivate(dataToSend)) {
											fragment.app.setPrivate(dataToSend, true);
										}
									}
								} else {
									if (!fragment.app.isPrivate(contactIds)) {
										fragment.app.setPrivate(contactIds, true);
									}
								}
								fragment.syncedRoundIcon.setVisibility(View.VISIBLE);
								fragment.syncFacebookContactIcon.setImageResource(R.drawable.ic_action_contact_lock_contact_enabled);
							} else {
								if (contactIds.contains(",")) {
									String[] multipleContactId = contactIds.split(",");
									for (String dataToSend : multipleContactId) {
										if (fragment.app.isPrivate(dataToSend)) {
											fragment.app.setPrivate(dataToSend, removePrivateContactFlag);
										}
									}
								} else {
									if (fragment.app.isPrivate(contactIds)) {
										fragment.app.setPrivate(contactIds, removePrivateContactFlag);
									}
								}

								fragment.syncedRoundIcon.setVisibility(View.GONE);
								fragment.syncFacebookContactIcon.setImageResource(R.drawable.ic_action_contact_lock_contact_pressed_enabled);
							}
						} else {
							// Toasts are skipped when the fragment has no activity or the activity
							// is finishing.
							if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
								Toast.makeText(fragment.getActivity(), fragment.getActivity().getResources().getString(R.string.cant_process_request),
										Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
							Toast.makeText(fragment.getActivity(), fragment.getActivity().getResources().getString(R.string.cant_process_request),
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					Logger.error(e.getMessage());
				}

			} else {
				if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
					Toast.makeText(fragment.getActivity(), fragment.getActivity().getResources().getString(R.string.could_not_connect_server),
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
				Toast.makeText(fragment.getActivity(), fragment.getActivity().getResources().getString(R.string.could_not_connect_server),
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	public SyncContactsTask(ContactDetailFragment contactDetailActivity, String contactIds, boolean addMode) {
		fragment = contactDetailActivity;
		this.contactIds = contactIds;
		this.addMode = addMode;
	}

	private HttpResponse2 sendSyncRequest() {
		if (!fragment.app.isNetworkAvailable()) {
			// No request is made offline; the null result leads to the could_not_connect_server
			// toast.
			return null;
		}
		HttpResponse2 response2 = null;
		ServerUrl url;
		String urlString = fragment.getResources().getString(R.string.urlPathDefault) + "/sync";
		url = new ServerUrl(urlString);
		String dataToSend;

		String query = "UserName:" + fragment.contactData.getUserName() + "\r\nPassword:" + fragment.contactData.getPassword()
				+ "\r\n" + fragment.app.getAndroidId() + "\r\n" + contactIds + "\r\n" + addMode;

		int sdkVersion = Build.VERSION.SDK_INT;
		// The encoder is chosen by platform level: for example, SDK 21 uses Base64Codec and SDK 7
		// uses LegacyEncoder. Both the query bytes and the encoded result use the platform default
		// charset.
		if (sdkVersion >= 8) {
			Base64Codec codec = new Base64Codec();
			dataToSend = "EnableContactPrivacy" + "\r\n" + new String(codec.encode(query.getBytes()));
		} else {
			LegacyEncoder encoder = new LegacyEncoder();
			dataToSend = "EnableContactPrivacy" + "\r\n" + new String(encoder.encode(query.getBytes()));
		}

		HttpTransport transportHttp = fragment.app.getHelper();
		transportHttp.serverUrl = url;
		// Malformed URL and I/O failures are logged and turned into a null result.
		try {
			response2 = transportHttp.send(dataToSend);
		} catch (MalformedURLException e) {
			Logger.error("Exception" + e.getMessage());
			response2 = null;
		} catch (IOException e) {
			Logger.error("Exception" + e.getMessage());
			response2 = null;
		}
		return response2;
	}

}
