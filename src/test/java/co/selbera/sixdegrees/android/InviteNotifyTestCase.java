/*
 * Base class for the invite, broadcast, sharing, notification and push tests. It installs the test
 * contacts provider before each test. It signs users up on the server, stores a signed-in session
 * as a login would, and gives Ann an address book that is synced to the server. Pushes are
 * delivered by starting GCMIntentService with a RECEIVE intent, which is the only path push
 * handling takes in these tests. Results are then read back from the server's status updates and
 * from the shadow NotificationManager.
 */
package co.selbera.sixdegrees.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;

import co.selbera.sixdegrees.GCMIntentService;

import unnamed.AccountUtils;

/**
 * Setup shared by the invite, broadcast, sharing, notification and push job tests: users signed up
 * on the backend stand-in, Ann signed in with her contacts in the address book, pushes delivered
 * as the GCM stand-in delivers them, and what the server and the status bar hold afterwards.
 */
public abstract class InviteNotifyTestCase extends AppTestCase {

	@Before
	public void device() {
		// Runs before each test so that addContact and the app's contact queries both use the test
		// provider.
		TestContactsProvider.install();
	}

	/** Signs a user up (ProfileSignup, the payload the app builds); returns the user id. */
	protected String signUp(String email, String password, String first, String last, String phone) throws IOException {
		// The card carries only name, email and mobile number; unlike the group tests, it has no
		// address.
		return profileSignup(email, password, card(first, last, email, "TEL;CELL:" + phone))[3];
	}

	/** The session of a signed-in user with contacts in the network, stored as the login stores it. */
	protected void useAccount(String email, String password, String userId) {
		// The user id goes in through setLastName. save persists the session, and the onboarding
		// and login flags are stored so screens open as they do after a real login.
		useAccount(email, password);
		app.getSessionHelper().setLastName(userId);
		app.getSessionHelper().setHasNetworkContacts(true);
		app.getSessionHelper().save();
		app.saveOnBoardingDone();
		app.saveLoginState();
	}

	/** The LUIDs of Ann's contacts, once annWithContacts made them. */
	protected long bobLuid, carlLuid, doraLuid;

	/**
	 * Ann signed in, with Bob (a user), Carl and Dora (no users) in her address book, synced to the
	 * server; Bob's profile push has made him a live contact. Returns Bob's user id.
	 */
	protected String annWithContacts() throws Exception {
		// The order matters. The session and account must exist before the sync, the contacts must
		// be synced before the push can link Bob's LUID to his user id, and preferences are
		// reloaded last.
		String ann = signUp(ANN, "secret", "Ann", "Smith", "+15550001");
		String bob = signUp("bob@example.com", "hidden", "Bob", "Jones", "+15550002");
		useAccount(ANN, "secret", ann);
		AccountUtils.addAccount(app, ANN);
		bobLuid = addContact("Bob", "Jones", "+15550002");
		carlLuid = addContact("Carl", "Weber", "+15550003");
		doraLuid = addContact("Dora", "Lane", "+15550004", "dora@example.com");
		sync();
		// The PROFILE_UPDATE push ties Bob's LUID to his user id and display name.
		push("PROFILE_UPDATE", "LUID", String.valueOf(bobLuid), "UUID", bob, "DISPLAY_NAME", "Bob Jones", "MESSAGE", "joined");
		// The live card is fetched in the background, so the test waits until it is present.
		waitFor(() -> !app.getLiveVcard(bob).isEmpty());
		app.loadSyncPreferences();
		return bob;
	}

	/** The status updates the server holds for a user. */
	protected String updatesOf(String user, String password) {
		try {
			// Only the first ten updates are asked for, starting at offset 0.
			return post("GetStatusUpdates", user, password, "skip:0", "limit:10");
		} catch (IOException e) {
			// The exception is rethrown unchecked so this method can be called inside waitFor
			// lambdas.
			throw new UncheckedIOException(e);
		}
	}

	/** Delivers a push as the GCM stand-in does: GCMIntentService started with a RECEIVE intent. */
	protected void push(String command, String... extras) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app, GCMIntentService.class).putExtra("COMMAND", command);
		// Extras are key/value pairs in order, such as "LUID", "7". An odd count throws
		// ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		// The service is created and then gets one start command with flags 0 and start id 1.
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
	}

	/** The notifications the status bar shows. */
	protected List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** The text of the status-bar notification shown last (notifications of one type replace each other). */
	protected String lastNotification() {
		List<Notification> all = notifications();
		// Returns null when no notification exists. A notification without text gives the string
		// "null", because String.valueOf is called with a null CharSequence.
		return all.isEmpty() ? null : String.valueOf(all.get(all.size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT));
	}
}
