/*
 * Background thread that asks the sync server for pending share requests and hands the response
 * body to parseRequestsXml. It sends a command line plus the encoded user name and password, taken
 * here from the session helper, through the application's shared HttpTransport. On status 200, the
 * list from getContactsFrom is cleared before parsing, so a blank body leaves it empty. Any other
 * outcome leaves the list as it was.
 */
package unnamed;

import android.os.Build;

import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.io.IOException;
import java.net.MalformedURLException;

public final class ShareRequestsThread extends Thread {

	private SixDegreezApplication application;

	private ShareRequestsThread(SixDegreezApplication sixdegreezapplication) {
		super();
		application = sixdegreezapplication;
	}

	public ShareRequestsThread(SixDegreezApplication sixdegreezapplication,
			byte byte0) {
		this(sixdegreezapplication);
	}

	@Override
	public final void run() {
		super.run();
		String serverUrl = application.getResources().getString(R.string.server_url) + "/sync";
		String requestStr = "CheckShareRequestsNew\r\n";
		HttpResponse2 resp = null;
		String s = "";
		byte bytes[] = null;
		Base64Codec encodemanager = null;
		LegacyEncoder urlcodec = null;
		// API level 8 and above use Base64Codec and lower levels use LegacyEncoder. The plain text
		// is the same in both branches and, unlike AccountStatusThread, ends with a line break.
		if (Build.VERSION.SDK_INT >= 8) {
			encodemanager = new Base64Codec();
			s = (new StringBuilder())
					.append("UserName:").append(application.getSessionHelper().getUserName())
					.append("\r\n").append("Password:")
					.append(application.getSessionHelper().getPassword())
					.append("\r\n")
					.toString();
			bytes = s.getBytes();
			requestStr += new String(encodemanager.encode(bytes));
		} else {
			urlcodec = new LegacyEncoder();
			s = (new StringBuilder())
					.append("UserName:").append(application.getSessionHelper().getUserName())
					.append("\r\n").append("Password:")
					.append(application.getSessionHelper().getPassword())
					.append("\r\n")
					.toString();
			bytes = s.getBytes();
			requestStr += new String(urlcodec.encode(bytes));
		}

		ServerUrl serviceUrl = new ServerUrl(serverUrl);
		// The transport comes from the application, so setting its serverUrl here also changes it
		// for every other holder of that object.
		HttpTransport transport = application.getHelper();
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
		if (resp != null && resp.statusCode == 200) {
			try {
				// Clearing happens before the blank check, so a 200 response always empties the
				// list first.
				SixDegreezApplication.getContactsFrom(application).clear();
				String s2 = resp.body;
				if (!BaseContacts.isBlank(s2)) {
					SixDegreezApplication.parseRequestsXml(application, s2);
				}
			} catch (Exception ex) {
				Logger.error(ex.getMessage());
			}
		}
	}
}
