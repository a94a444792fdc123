/*
 * Runs off the UI thread. It checks the network, builds a Base64-encoded RequestContactSharing
 * request carrying the session's user name, password and the note, and posts it to the server's
 * /sync URL through the app's HttpTransport. It then reports back to the screen through
 * updateUiWith.
 */
package unnamed;

import co.selbera.sixdegrees.android.FriendsContactScreen;
import co.selbera.sixdegrees.android.R;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Sends the friend request of the suggested-friend screen: RequestContactSharing with the
 * friend's request note, then shows the outcome on the screen.
 */
public final class FriendsRequestThread extends Thread {
	private FriendsContactScreen screen;
	private final String note;

	public FriendsRequestThread(FriendsContactScreen screen, String note) {
		super();
		this.screen = screen;
		this.note = note;
	}

	@Override
	public final void run() {
		// Without a network it shows the no_internet message and sends nothing.
		if (!FriendsContactScreen.getApp(this.screen).isNetworkAvailable()) {
			FriendsContactScreen.updateUiWith(this.screen, this.screen.getResources().getString(R.string.no_internet));
			return;
		}
		String url = FriendsContactScreen.getApp(this.screen).getResources().getString(R.string.url).concat("/sync");
		// The payload lines are separated by CRLF, in this order: user name, password, note, then
		// the fixed word outside.
		String payload = "UserName:" + FriendsContactScreen.getApp(this.screen).getSessionHelper().getUserName()
				+ "\r\nPassword:" + FriendsContactScreen.getApp(this.screen).getSessionHelper().getPassword()
				+ "\r\n" + this.note + "\r\noutside";
		String request = "RequestContactSharing\r\n" + new String(new Base64Codec().encode(payload.getBytes()));
		HttpTransport helper = FriendsContactScreen.getApp(this.screen).getHelper();
		// Sets serverUrl on the helper that getHelper returned before sending through it.
		helper.serverUrl = new ServerUrl(url);
		HttpResponse2 response = null;
		try {
			// Network errors are logged and leave response null, which leads to the failure branch
			// below.
			response = helper.send(request);
		} catch (MalformedURLException e) {
			Logger.error(e.getMessage());
		} catch (IOException e) {
			Logger.error(e.getMessage());
		}
		// A blank message only takes the dialog down.
		if (response != null && response.statusCode == 200)
			FriendsContactScreen.updateUiWith(this.screen, this.screen.getResources().getString(R.string.warn_synced_request_sent));
		else
			FriendsContactScreen.updateUiWith(this.screen, null);
	}
}
