package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import co.selbera.sixdegrees.android.AppTestCase;
import co.selbera.sixdegrees.android.LoginScreen;
import co.selbera.sixdegrees.android.NetworkContactsScreen;
import co.selbera.sixdegrees.android.R;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs that talk to the app's server, against the backend stand-in: logging in on the login screen
 * (LoginTask) with a signed-up account and with a wrong password, and a share request sent from a
 * network contact's screen (ContactSyncThread2) that the other account fetches (ShareRequestsThread).
 */
public class ServerJobsTest extends AppTestCase {

	/** ProfileSignup with the payload the app builds from the profile card; returns the login result array. */
	private String[] signUp(String name, String password, String first, String last) throws IOException {
		app.getSessionHelper().setProfileVcard("BEGIN:VCARD\r\nVERSION:2.1\r\nN:" + last + ";" + first + ";;;\r\nFN:" + first + " " + last
				+ "\r\nEMAIL;HOME:" + name + "\r\nEND:VCARD\r\n");
		HttpTransport transport = new HttpTransport();
		transport.serverUrl = new ServerUrl(app.getString(R.string.server_url) + "/sync");
		return app.parseLoginXml(transport.send("ProfileSignup\r\n" + app.buildSignupXml(name, password, "en_US", password)).body);
	}

	/** Types the credentials into the login screen and logs in, as the user does. */
	private LoginScreen logIn(String name, String password) {
		LoginScreen screen = Robolectric.buildActivity(LoginScreen.class).setup().get();
		((EditText) screen.findViewById(R.id.username_edittext)).setText(name);
		((EditText) screen.findViewById(R.id.password_edittext)).setText(password);
		screen.validateAndLogin();
		return screen;
	}

	private void useAccount(String name, String password) {
		app.getSessionHelper().setUserName(name);
		app.getSessionHelper().setUsername(name);
		app.getSessionHelper().setPassword(password);
	}

	private static String texts(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText() + "\n";
		StringBuilder all = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			all.append(texts(((ViewGroup) view).getChildAt(i)));
		return all.toString();
	}

	@Test
	public void signedUpAccountLogsIn() throws Exception {
		String[] signedUp = signUp("ann@example.com", "secret", "Ann", "Smith");
		assertEquals("true", signedUp[1]);

		LoginScreen screen = logIn("ann@example.com", "secret");
		waitFor(screen::isFinishing);

		assertEquals(signedUp[3], app.getSessionHelper().getUserId());
		assertEquals(1, AccountManager.get(app).getAccountsByType("get6degrees.com").length);
	}

	@Test
	public void wrongPasswordShowsTheServersAnswer() throws Exception {
		signUp("ann@example.com", "secret", "Ann", "Smith");

		LoginScreen screen = logIn("ann@example.com", "guess");
		waitFor(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains("Wrong user name or password");
		});

		assertFalse(screen.isFinishing());
		assertEquals(0, AccountManager.get(app).getAccountsByType("get6degrees.com").length);
	}

	@Test
	public void shareRequestReachesTheOtherAccount() throws Exception {
		String ann = signUp("ann@example.com", "secret", "Ann", "Smith")[3];
		String bob = signUp("bob@example.com", "hidden", "Bob", "Jones")[3];
		useAccount("ann@example.com", "secret");
		Intent intent = new Intent(app, NetworkContactsScreen.class).putExtra("ID", bob).putExtra("FNAME", "Bob").putExtra("LNAME", "Jones");
		NetworkContactsScreen screen = Robolectric.buildActivity(NetworkContactsScreen.class, intent).setup().get();
		NetworkContactsScreen.getSyncButton(screen).performClick();
		waitFor(() -> app.getString(R.string.warn_synced_request_sent).equals(ShadowToast.getTextOfLatestToast()));

		useAccount("bob@example.com", "hidden");
		app.startVerifySync(false, true);
		waitFor(() -> !app.getContacts().isEmpty());

		SlotRecord request = app.getContacts().get(0);
		assertEquals(ann, request.getSlotA());
		assertEquals("1", request.getSlotF());
		assertEquals("outside", request.getSlotG());
		assertEquals("Ann Smith", request.getSlotI());
	}
}
