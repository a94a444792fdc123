/*
 * Background request for verified contacts from the notification screen, sent without first
 * checking for a network. The payload holds the settings' user name and password, the app's
 * Android id and the caller's message. It is encoded by API level, prefixed with
 * GetVerifiedContact and sent to the url resource plus /sync through the app's HttpTransport.
 */
package unnamed;

import android.os.Build;

import co.selbera.sixdegrees.android.NotificationScreen;
import co.selbera.sixdegrees.android.R;

import java.io.IOException;
import java.net.MalformedURLException;

public final class VerifiedContactThread extends Thread {
    private NotificationScreen screen;
    private String message;

    public VerifiedContactThread(NotificationScreen notificationscreen, String s) {
	super();
	this.screen = notificationscreen;
	this.message = s;
    }

    @Override
    public final void run() {
	super.run();
	String url = this.screen.getResources().getString(R.string.url);
	url = url.concat("/sync");
	int currentapiVersion = android.os.Build.VERSION.SDK_INT;
	String httpMessage = "";
	String decodedMessage = "UserName:" + NotificationScreen.getSettings(this.screen).getUserName() + "\r\nPassword:"
	    + NotificationScreen.getSettings(this.screen).getPassword() + "\r\n"
	    + NotificationScreen.getApp(this.screen).getAndroidId() + "\r\n" + this.message;
	// API level 8 or later uses Base64Codec and older devices use LegacyEncoder, both turned into
	// a String with the platform default charset.
	if (currentapiVersion >= 8) {
	    Base64Codec encoder = new Base64Codec();
	    httpMessage = "GetVerifiedContact\r\n" + new String(encoder.encode(decodedMessage.getBytes()));
	} else {
	    LegacyEncoder legacyencoder = new LegacyEncoder();
	    httpMessage = "GetVerifiedContact\r\n" + new String(legacyencoder.encode(decodedMessage.getBytes()));
	}
	HttpResponse2 response = null;
	ServerUrl serverurl = new ServerUrl(url);
	HttpTransport helper = NotificationScreen.getApp(this.screen).getHelper();
	// The serverUrl is set on the app's transport just before send so this request goes to /sync.
	helper.serverUrl = serverurl;
	try {
	    response = helper.send(httpMessage);
	} catch (MalformedURLException e) {
	    Logger.error("Exception" + ((Exception) (e)).getMessage());
	} catch (IOException e) {
	    Logger.error("Exception" + ((Exception) (e)).getMessage());
	}
	boolean errorOwner;
	// errorOwner is true for a null response, meaning send threw, or for any status other than
	// 200.
	if (response == null) {
	    errorOwner = true;
	} else if (response.statusCode != 200)
	    errorOwner = true;
	else {
	    errorOwner = false;
	}
	if (!errorOwner) {
	    try {
		String data = response.body;
		// A 200 response with a blank body neither calls the handler nor requests a refresh. Any
		// exception from handleVerifiedContacts falls back to requestListRefresh.
		if (!BaseContacts.isBlank(data)) {
		    this.screen.handleVerifiedContacts(data);
		}
	    } catch (Exception ex) {
		NotificationScreen.requestListRefresh(this.screen);
		Logger.error(ex.getMessage());
	    }
	} else {
	    NotificationScreen.requestListRefresh(this.screen);
	}
    }
}
