/*
 * Background thread that asks the sync server for the account status and copies the answer into
 * the cache helper and the application. It builds a request from a command line plus the encoded
 * user name and password, then sends it through a new HttpTransport. On HTTP 200 with a non-blank
 * body, parseAccountStatus yields positional fields: 0 active flag, 1 status flag, 2 status value,
 * 4 status message, and 5 and 6 user type and test route. Every handler in the application's
 * handler map then gets message 39. Transport failures are logged and end the run quietly.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;

import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Set;

public final class AccountStatusThread extends Thread {

	private SixDegreezApplication application;

	private AccountStatusThread(SixDegreezApplication sixdegreezapplication) {
		super();
		application = sixdegreezapplication;
	}

	/**
	 * The byte argument is ignored; this public constructor only delegates to the private one.
	 */
	public AccountStatusThread(SixDegreezApplication sixdegreezapplication, byte byte0) {
		this(sixdegreezapplication);
	}

	@Override
	public final void run() {
		super.run();
		// Requests go to the server_url resource with /sync appended.
		String serverUrl = application.getResources().getString(R.string.server_url) + "/sync";
		String requestStr = "GetAccountStatusNew\r\n";
		HttpResponse2 resp = null;
		String username = "UserName:"
				+ SixDegreezApplication.getCacheHelper(application).getUserName() + "\r\nPassword:"
				+ SixDegreezApplication.getCacheHelper(application).getPassword();
		byte bytes[] = null;
		Base64Codec encodemanager = null;
		LegacyEncoder urlcodec = null;
		// The credentials text "UserName:<name>\r\nPassword:<password>" goes through Base64Codec
		// on API level 8 and above, or through LegacyEncoder below it, and is appended after the
		// command line.
		if (Build.VERSION.SDK_INT >= 8) {
			encodemanager = new Base64Codec();
			bytes = username.getBytes();
			requestStr += new String(encodemanager.encode(bytes));
		} else {
			urlcodec = new LegacyEncoder();
			bytes = username.getBytes();
			requestStr += new String(urlcodec.encode(bytes));
		}

		// Each run builds its own transport, so no transport object is shared with other threads
		// here.
		ServerUrl serviceUrl = new ServerUrl(serverUrl);
		HttpTransport transport = new HttpTransport();
		transport.serverUrl = serviceUrl;
		try {
			resp = transport.send(requestStr);
		} catch (MalformedURLException malformedurlexception) {
			Logger.error((new StringBuilder()).append("Exception")
					.append(malformedurlexception.getMessage())
					.toString());
			resp = null;
		} catch (IOException ioexception) {
			Logger.error((new StringBuilder()).append("Exception")
					.append(ioexception.getMessage())
					.toString());
			resp = null;
		}
		// Any result other than a response with status 200 ends the run without touching cached
		// state or notifying handlers.
		if (resp != null && resp.statusCode == 200) {
			try {
				String s2 = resp.body;
				if (!BaseContacts.isBlank(s2)) {
					String Setting[] = application.parseAccountStatus(s2);
					// Values other than true or false (case-insensitive) leave the cached active
					// flag and the status flag as they were.
					if (Setting[0].equalsIgnoreCase("true")) {
						SixDegreezApplication.getCacheHelper(application).setActive(true);
					} else if (Setting[0].equalsIgnoreCase("false")) {
						SixDegreezApplication.getCacheHelper(application).setActive(false);
					}
					if (Setting[1].equalsIgnoreCase("true"))
						application.setStatusFlag(true);
					else if (Setting[1].equalsIgnoreCase("false"))
						application.setStatusFlag(false);
					if (!BaseContacts.isBlank(Setting[2])) {
						// A non-numeric status value throws NumberFormatException, which the catch
						// below logs; that also skips the handler notification.
						SixDegreezApplication.getCacheHelper(application).setStatusValue(
								Integer.valueOf(Setting[2]).intValue());
						application.applyStatusValue();
					}
					if (!BaseContacts.isBlank(Setting[4])) {
						SixDegreezApplication.getCacheHelper(application).setStatusMessage(
								Setting[4]);
						application.applyStatusMessage();
					}
					// The user type and test route are read only when the parsed array has at
					// least seven entries.
					if (Setting.length >= 7) {
						String userType = Setting[5];
						String testRoute = Setting[6];
						// A cached phone number containing +91 with a non-blank test route sets
						// the Indian flag whatever the user type says. Otherwise both fields must
						// be non-blank; the Indian flag is set only when the user type contains
						// true, and the test route is stored either way.
						if (SixDegreezApplication.getCacheHelper(application).getPhoneNumber().contains("+91")
								&& !BaseContacts.isBlank(testRoute)) {
							SixDegreezApplication.getCacheHelper(application).setIndianNumber(true);
							SixDegreezApplication.getCacheHelper(application).setTestRoute(testRoute);
							SixDegreezApplication sixdegreezapplication1 = application;
							SixDegreezApplication.doNothing();
						} else if (!BaseContacts.isBlank(userType)
								&& !BaseContacts.isBlank(testRoute)) {
							if (userType.contains("true"))
								SixDegreezApplication.getCacheHelper(application).setIndianNumber(true);
							SixDegreezApplication.getCacheHelper(application).setTestRoute(testRoute);
							SixDegreezApplication sixdegreezapplication2 = application;
							SixDegreezApplication.doNothing();
						}
					}
				}
				// Notify every registered handler that the status was refreshed
				for (String s3 : SixDegreezApplication.getHandlers(application).keySet()) {
					Handler handler2 = SixDegreezApplication.getHandlers(application).get(s3);
					if (handler2 != null) {
						// Keys that map to null are skipped; the message carries only the what
						// code 39.
						handler2.sendMessage(handler2.obtainMessage(39));
					}
				}
				return;
			} catch (Exception ex) {
				// Any exception from parsing or caching is logged with its message only.
				Logger.error(ex.getMessage());
			}
		}
	}
}
