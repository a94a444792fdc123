/*
 * Runs two app flows against the in-process backend through AppTestCase's helpers. A login with a
 * wrong password must show the server's text, keep the login screen open and add no account of the
 * app's type. A share request sent from one account's network-contact screen must then reach the
 * other account: after a sync, it appears as that account's first contact record.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.accounts.AccountManager;
import android.content.Intent;

import co.selbera.sixdegrees.android.AppTestCase;
import co.selbera.sixdegrees.android.LoginScreen;
import co.selbera.sixdegrees.android.NetworkContactsScreen;
import co.selbera.sixdegrees.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs that talk to the app's server, against the backend stand-in: logging in on the login screen
 * (LoginTask) with a wrong password, and a share request sent from a
 * network contact's screen (ContactSyncThread2) that the other account fetches (ShareRequestsThread).
 */
public class ServerJobsTest extends AppTestCase {

	@Test
	public void wrongPasswordShowsTheServersAnswer() throws Exception {
		signUp("ann@example.com", "secret", "Ann", "Smith");

		LoginScreen screen = logIn("ann@example.com", "guess");
		// The dialog shows the status text of the server's login reply unchanged.
		dialogShowing("Wrong user name or password");

		assertFalse(screen.isFinishing());
		assertEquals(0, AccountManager.get(app).getAccountsByType("get6degrees.com").length);
	}

	@Test
	public void shareRequestReachesTheOtherAccount() throws Exception {
		// Element 3 of what signUp returns is kept as each user's id. The request fetched later
		// must carry the sender's id in slot A.
		String ann = signUp("ann@example.com", "secret", "Ann", "Smith")[3];
		String bob = signUp("bob@example.com", "hidden", "Bob", "Jones")[3];
		useAccount("ann@example.com", "secret");
		Intent intent = new Intent(app, NetworkContactsScreen.class).putExtra("ID", bob).putExtra("FNAME", "Bob").putExtra("LNAME", "Jones");
		NetworkContactsScreen screen = Robolectric.buildActivity(NetworkContactsScreen.class, intent).setup().get();
		NetworkContactsScreen.getSyncButton(screen).performClick();
		// The click's work finishes after performClick returns, so the test polls until the
		// confirmation toast appears.
		waitFor(() -> app.getString(R.string.warn_synced_request_sent).equals(ShadowToast.getTextOfLatestToast()));

		useAccount("bob@example.com", "hidden");
		// Switching accounts and starting this sync is what fetches the request; the wait ends
		// once the contacts list is no longer empty.
		app.startVerifySync(false, true);
		waitFor(() -> !app.getContacts().isEmpty());

		SlotRecord request = app.getContacts().get(0);
		assertEquals(ann, request.getSlotA());
		assertEquals("1", request.getSlotF());
		assertEquals("outside", request.getSlotG());
		assertEquals("Ann Smith", request.getSlotI());
	}
}
