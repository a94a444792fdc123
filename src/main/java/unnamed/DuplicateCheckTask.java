/*
 * Asks the sync server for duplicate and mergeable contacts in the background and acts on the XML
 * reply. fetchDuplicates builds an encoded request from the session's user name, password and
 * Android ID, posts it to the sync URL and keeps the body of a 200 reply. In background mode
 * (showResults true) it also parses the reply, writes it to duplicates.txt and posts a
 * notification with a count. Otherwise onPostExecute opens DuplicateContacts with the XML.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import co.selbera.sixdegrees.R;
import co.selbera.sixdegrees.android.DuplicateContacts;
import co.selbera.sixdegrees.android.MainActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.ArrayList;

public final class DuplicateCheckTask extends AsyncTask<Object, Void, String> {

	private MainActivity activity;

	/**
	 * Holds the body of a 200 reply. It stays null after a network error or any other status, and
	 * onPostExecute treats that as no result.
	 */
	private String response = null;

	/**
	 * True for a check that ends in a notification. False when the user waits behind the loading
	 * dialog and is shown the DuplicateContacts screen.
	 */
	private Boolean showResults = false;

	@Override
	protected final String doInBackground(Object... args) {
		return fetchDuplicates();
	}

	@Override
	protected final void onPostExecute(String results) {
		final boolean finishing = this.activity.isFinishing();
		// The loading dialog is dismissed only when showResults is false and the activity is not
		// finishing. With showResults true, neither branch touches it.
		if (!finishing && results == null && !this.showResults) {
			this.activity.dismissLoadingDialog();
		}
		if (!finishing && results != null) {
			super.onPostExecute(results);
			if (!this.showResults) {
				this.activity.dismissLoadingDialog();
				final Intent duplicateContactsIntent = new Intent(this.activity,
						DuplicateContacts.class);
				// The raw reply goes to the screen under the "XML" extra.
				duplicateContactsIntent.putExtra("XML", results);
				this.activity.startActivity(duplicateContactsIntent);
				this.activity.overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		}
	}

	public DuplicateCheckTask(MainActivity observerActivity, Boolean displayResults) {
		super();
		this.activity = observerActivity;
		this.showResults = displayResults;
	}

	private String fetchDuplicates() {
		final String syncUrl = MainActivity.getApp(this.activity).getResources()
				.getString(R.string.main_six_degrees_url1)
				.concat("/sync");
		final int sdkVersion = android.os.Build.VERSION.SDK_INT;
		final String userName = MainActivity.getApp(this.activity).getSessionHelper()
				.getUserName();
		final String password = MainActivity.getApp(this.activity).getSessionHelper()
				.getPassword();
		final String android = MainActivity.getApp(this.activity).getAndroidId();
		final String ticketText = "UserName:" + userName + "\r\n" + "Password:"
				+ password + "\r\n" + android;
		String request1 = null;
		// SDK 8 and later use ByteEncoder and older devices use LegacyByteEncoder. Either way the
		// request is the command name, CRLF, then the encoded ticket.
		if (sdkVersion >= 8) {
			final ByteEncoder encoder = new ByteEncoder();
			request1 = "EliminateDuplicatesGetMergeable\r\n"
					+ new String(encoder.encode(ticketText.getBytes()));
		} else {
			final LegacyByteEncoder encoder = new LegacyByteEncoder();
			request1 = "EliminateDuplicatesGetMergeable\r\n"
					+ new String(encoder.encode(ticketText.getBytes()));
		}
		final HttpPostTarget target = new HttpPostTarget(syncUrl);
		final HttpClient2 http = MainActivity.getApp(this.activity).getHelper();
		// The shared client from getHelper is pointed at the sync URL before sending and keeps
		// that target afterwards.
		http.serverUrl = target;
		HttpResponse2 response = null;
		try {
			response = http.send(request1);
		} catch (final MalformedURLException e) {
			Logger.warn(e.getMessage());
		} catch (final IOException e) {
			Logger.warn(e.getMessage());
		}
		if (response != null) {
			final int code = response.statusCode;
			if (code == HttpURLConnection.HTTP_OK) {
				try {
					this.response = response.body;
					if (StringUtils.isBlank(this.response)) {}
				} catch (final Exception ex) {
					this.response = null;
					Logger.warn(ex.getMessage());
				}
			}
		}
		// Parsing and the notification happen only in background mode with a non-blank reply.
		// parseDuplicateXml fills the mergeable and duplicates lists.
		if (this.showResults && !StringUtils.isBlank(this.response)) {
			final ArrayList<String> duplicates = new ArrayList<String>();
			final ArrayList<String> mergeable = new ArrayList<String>();
			MainActivity.parseDuplicateXml(this.activity, this.response, mergeable,
					duplicates);
			String message = "";
			// Mergeable entries take priority: with 3 mergeable and 5 duplicates, the message
			// starts "3 ". Duplicates are counted only when nothing is mergeable. With both lists
			// empty the message stays empty and no notification is posted.
			if (mergeable.size() > 0) {
				message += String.valueOf("");
				message += String.valueOf(mergeable.size()) + " ";
				if (mergeable.size() == 1) {
					message += this.activity
							.getString(R.string.onboarding_mutual1_title);
				} else {
					message += this.activity.getString(R.string.onboarding_title3);
				}
			} else if (duplicates.size() > 0) {
				message += String.valueOf(duplicates.size()) + " ";
				if (duplicates.size() == 1) {
					message += this.activity
							.getString(R.string.onboarding_mutual1_title);
				} else {
					message += this.activity.getString(R.string.onboarding_title3);
				}
			}
			final File cacheDir = ImageCache2.getCacheFile(
					this.activity.getBaseContext(), "duplicates.txt");
			// A null cache file makes the method return null, so onPostExecute sees no result even
			// though a reply arrived.
			if (cacheDir == null) return null;
			try {
				final FileWriter writer = new FileWriter(cacheDir);
				writer.write(this.response);
				writer.close();
				if (!StringUtils.isBlank(message)) {
					MainActivity.getApp(this.activity).showNotification(
							message, cacheDir.getPath(), "DELETE_DUPLICATES");
				}
			} catch (final Exception ex) {
				// Write or notification errors are only printed, and the reply is still returned.
				ex.printStackTrace();
			}
		}
		return this.response;
	}
}
