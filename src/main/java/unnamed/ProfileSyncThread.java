/*
 * Checks the user's profile with the sync server on its own thread. It sends a CheckUserProfileNew
 * request with an encoded ticket of user name, password and Android ID. On a 200 reply it either
 * stores the session token, a name and the profile UUID from the parsed login XML and triggers a
 * contact sync, or, when the reply contains "false", clears the session token and opens
 * OnBoardingProfile. Network and parse errors are only logged.
 */
package unnamed;

import android.content.Intent;
import android.os.Build;

import co.selbera.sixdegrees.R;
import co.selbera.sixdegrees.android.MainActivity;
import co.selbera.sixdegrees.android.OnBoardingProfile;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;

public final class ProfileSyncThread extends Thread {

	private MainActivity activity;

	private ProfileSyncThread(MainActivity mainActivity) {
		super();
		this.activity = mainActivity;
	}

	/**
	 * The byte argument is ignored; it only exposes the private constructor.
	 */
	ProfileSyncThread(MainActivity mainActivity, byte unused) {
		this(mainActivity);
	}

	@Override
	public final void run() {
		super.run();
		final String syncUrl = this.activity.getResources().getString(
				R.string.main_six_degrees_url1)
				.concat("/sync");
		final int sdkVersion = android.os.Build.VERSION.SDK_INT;
		String userName = MainActivity.getUserSettings(this.activity).getUserName();
		String password = MainActivity.getUserSettings(this.activity).getPassword();
		String pin = MainActivity.getApp(this.activity).getAndroidId();
		final String ticketText = "UserName:" + userName + "\r\n" + "Password:"
				+ password + "\r\n" + pin;
		String request1 = null;
		// SDK 8 and later use ByteEncoder and older devices LegacyByteEncoder. The request is the
		// command name, CRLF, then the encoded ticket.
		if (sdkVersion >= 8) {
			final ByteEncoder encoder = new ByteEncoder();
			request1 = "CheckUserProfileNew\r\n" + new String(encoder.encode(ticketText.getBytes()));
		} else {
			final LegacyByteEncoder encoder = new LegacyByteEncoder();
			request1 = "CheckUserProfileNew\r\n" + new String(encoder.encode(ticketText.getBytes()));
		}
		final HttpPostTarget target = new HttpPostTarget(syncUrl);
		final HttpClient2 http = MainActivity.getApp(this.activity).getHelper();
		// The shared client is pointed at the sync URL before sending and keeps that target
		// afterwards.
		http.serverUrl = target;
		HttpResponse2 response = null;
		try {
			response = http.send(request1);
		} catch (final MalformedURLException e) {
			Logger.warn("Exception" + e.getMessage());
		} catch (final IOException e) {
			Logger.warn("Exception" + e.getMessage());
		}
		if (response != null) {
			final int code = response.statusCode;
			if (code == HttpURLConnection.HTTP_OK) {
				try {
					final String responseText = response.body;
					if (!StringUtils.isBlank(responseText)) {
						// "false" anywhere in the reply text sends the user to onboarding instead
						// of parsing.
						if (!responseText.contains("false")) {
							final String[] params = MainActivity.getApp(this.activity)
									.parseLoginXml(responseText);
							// Fields are used only when params[1] is "true" in any case and there
							// are exactly six. params[2] is a Base64 token, params[3] goes to
							// setLastName and params[4] is the profile UUID.
							if (params[1].equalsIgnoreCase("true") && params.length == 6) {
								final String token = params[2];
								if (!StringUtils.isBlank(token)) {
									// The token is Base64-decoded and turned into a string with
									// the platform default charset. saveProfileVcard runs only
									// when a token was present.
									final byte[] decoded = Base642.decode(token.getBytes());
									final String sessionToken = new String(decoded);
									MainActivity.getUserSettings(this.activity).setSessionToken(
											sessionToken);
									MainActivity.getApp(this.activity).saveProfileVcard();
								}
								final String id = params[3];
								if (!StringUtils.isBlank(id)) {
									MainActivity.getUserSettings(this.activity).setLastName(id);
								}
								final String profileId = params[4];
								if (!StringUtils.isBlank(profileId)) {
									MainActivity.getUserSettings(this.activity).setProfileUuid(
											profileId);
									MainActivity.getApp(this.activity).saveProfileUuid();
								}
								// The contact sync is triggered for any accepted reply, even when
								// all three fields were blank.
								MainActivity.triggerSyncContacts(this.activity);
							}
						} else {
							// An empty token marks the session as unset before the onboarding
							// screen is brought to the front.
							MainActivity.getUserSettings(this.activity).setSessionToken("");
							final Intent onBoardingIntent = new Intent(this.activity,
									OnBoardingProfile.class);
							onBoardingIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							this.activity.startActivity(onBoardingIntent);
						}
					}
				} catch (final Exception ex) {
					// Any exception from parsing or saving is logged and ends the thread without a
					// retry.
					Logger.warn(ex.getMessage());
				}
			}
		}
	}

}
