/*
 * Runs the contact sync and the app's data jobs end to end under Robolectric. Before each test a
 * TestContactsProvider is installed; a user is then signed up and signed in against BackendServer,
 * and SixDegreesSyncAdapter runs through sync() or is called directly. Assertions read back both
 * sides: the server's vCards and settings through BackendServer, and the device rows through the
 * column and count queries. Further tests drive LivebookProvider, search suggestions, the
 * address-book observer's reload, session reports, crash logs, and the Google+ and Facebook
 * enrichment of contact rows. ScreenEventReceiver.screenOn is static and therefore shared, so it
 * is reset around every test.
 */
package co.selbera.sixdegrees.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.SearchRecentSuggestions;
import android.widget.ImageView;

import com.facebook.RequestBatch;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import co.selbera.sixdegrees.server.BackendServer;
import co.selbera.sixdegrees.utils.LivebookProvider;
import co.selbera.sixdegrees.utils.SearchSuggestionProvider;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import unnamed.AccountUtils;
import unnamed.SixDegreesSyncAdapter;

/**
 * The sync and data jobs: the two-way contact sync through the sync adapter and its triggers, the
 * work after a sync, the app's content providers, the address-book observer and the background
 * server jobs, against the backend stand-in and a contacts provider on the device.
 */
public class SyncJobsTest extends AppTestCase {

	/**
	 * The one user and password every signed-in test uses; the address also keys
	 * BackendServer.contacts and settings.
	 */
	private static final String USER = "ann@example.com", PASSWORD = "secret";

	@Before
	public void device() {
		// Runs before every test, so that contact inserts and queries have a provider to answer
		// them.
		TestContactsProvider.install();
	}

	@Before
	@After
	public void clearStatics() {
		// Runs both before and after each test because the field is static: a test that turns the
		// screen off would otherwise leave it off for the tests that follow.
		ScreenEventReceiver.screenOn = true;
	}

	/** A signed-up user, signed in as the login does it (the settings of its answer, the 6degrees account on the device). */
	private Account signedIn() throws IOException {
		// signUp returns the server's login answer, and signIn applies it the way the login does,
		// so that AccountUtils then finds the device account.
		signIn(USER, PASSWORD, signUp(USER, PASSWORD, "Ann", "Smith"));
		return AccountUtils.getAccount();
	}

	/**
	 * Returns the requested column of the first matching row as a string, or null when no row
	 * matches. Try-with-resources closes the cursor either way.
	 */
	private String column(Uri uri, String column, String selection, String... args) {
		try (Cursor c = app.getContentResolver().query(uri, new String[] {column}, selection, args, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	@Test
	public void contactsSyncBothWays() throws Exception {
		signedIn();
		long carl = addContact("Carl", "Weber", "+15551234");
		addContact("Dana", "Lee", "+15559876");

		// The first sync uploads both contacts. Each raw contact then carries the server's guid as
		// SOURCE_ID and has DIRTY cleared, which the assertions below check.
		sync();

		Map<String, String> onServer = BackendServer.contacts(USER);
		assertEquals(2, onServer.size());
		String guid = column(RawContacts.CONTENT_URI, RawContacts.SOURCE_ID, RawContacts._ID + "=?", String.valueOf(carl));
		assertTrue(onServer.get(guid).contains("Weber"));
		assertEquals("0", column(RawContacts.CONTENT_URI, RawContacts.DIRTY, RawContacts._ID + "=?", String.valueOf(carl)));

		// Changes the phone number of the first contact on the server and adds a vCard without a
		// guid; null lets the server assign one, which is returned in eve. The second sync must
		// bring both changes down.
		BackendServer.putContact(USER, guid, onServer.get(guid).replace("+15551234", "+15550000"));
		String eve = BackendServer.putContact(USER, null, "BEGIN:VCARD\r\nVERSION:2.1\r\nN:Stone;Eve;;;\r\nFN:Eve Stone\r\nTEL;CELL:+15554444\r\nEND:VCARD\r\n");
		sync();

		// The new number lands in the phone data row of the same raw contact, and the new card
		// becomes a raw contact, found by its guid, with FN as its display name.
		assertEquals("+15550000", column(Data.CONTENT_URI, Phone.NUMBER, Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?", String.valueOf(carl),
				Phone.CONTENT_ITEM_TYPE));
		assertEquals("Eve Stone", column(RawContacts.CONTENT_URI, RawContacts.DISPLAY_NAME_PRIMARY, RawContacts.SOURCE_ID + "=?", eve));
	}

	@Test
	public void loginRequestsTheSyncThatTakesTheContactsToTheServer() throws Exception {
		signUp(USER, PASSWORD, "Ann", "Smith");
		LoginScreen screen = logIn(USER, PASSWORD);
		// Waits for the login screen to close, then settles so that the sync requested after login
		// has been recorded.
		waitFor(screen::isFinishing);
		settle();

		Account account = AccountUtils.getAccount();
		// ShadowContentResolver records sync requests per account and authority; the recorded
		// extras are reused to run the adapter as the system would.
		ShadowContentResolver.Status requested = ShadowContentResolver.getStatus(account, ContactsContract.AUTHORITY);
		assertTrue(requested.syncRequests > 0);
		addContact("Carl", "Weber", "+15551234");
		// The contact is added only after the request was made, so finding it on the server shows
		// that this requested sync uploaded it.
		new SixDegreesSyncAdapter(app, true).onPerformSync(account, requested.syncExtras, ContactsContract.AUTHORITY, null, new SyncResult());
		assertTrue(BackendServer.contacts(USER).values().iterator().next().contains("Weber"));
	}

	@Test
	public void syncRequestBroadcastRequestsASyncOnlyWhenNoneIsRunning() throws Exception {
		Account account = signedIn();

		// The first broadcast records one request. A second broadcast while that request is still
		// unrun must leave the count at 1; after sync() has run, the next broadcast raises it to
		// 2.
		app.startBackgroundSync();
		settle();
		assertEquals(1, ShadowContentResolver.getStatus(account, ContactsContract.AUTHORITY).syncRequests);

		app.startBackgroundSync();
		settle();
		assertEquals(1, ShadowContentResolver.getStatus(account, ContactsContract.AUTHORITY).syncRequests);

		sync();
		app.startBackgroundSync();
		settle();
		assertEquals(2, ShadowContentResolver.getStatus(account, ContactsContract.AUTHORITY).syncRequests);
	}

	@Test
	public void firstSyncIsFollowedByTheListsTheContactCacheAndTheAccountStatus() throws Exception {
		signedIn();
		long carl = addContact("Carl", "Weber", "+15551234");
		long dana = addContact("Dana", "Lee", "+15559876");
		// The contact is listed and the second one blocked by contact id, yet the server must
		// receive the raw-contact ids, so the sync's follow-up work translates them.
		app.addListed(new ArrayList<>(Arrays.asList(String.valueOf(TestContactsProvider.contactIdOf(carl)))));
		app.addBlocked(new ArrayList<>(Arrays.asList(String.valueOf(TestContactsProvider.contactIdOf(dana)))));
		// Changes the privacy level on the server directly; after the sync, the session's status
		// value must pick up the 2.
		post("UpdatePrivacyLevel", USER, PASSWORD, "2"); // from another of the user's devices

		sync();

		// The lists are sent after the sync has returned, so the test polls until both settings
		// are non-empty before comparing them.
		waitFor(() -> !BackendServer.settings(USER).get("trust").isEmpty() && !BackendServer.settings(USER).get("block").isEmpty());
		assertEquals(String.valueOf(carl), BackendServer.settings(USER).get("trust"));
		assertEquals(String.valueOf(dana), BackendServer.settings(USER).get("block"));
		assertTrue(app.getContactMap().containsKey(String.valueOf(carl)));
		waitFor(() -> app.getSessionHelper().getStatusValue() == 2);
	}

	@Test
	public void contactDeletedOnTheDeviceIsDeletedOnTheServer() throws Exception {
		signedIn();
		long carl = addContact("Carl", "Weber", "+15551234");
		addContact("Dana", "Lee", "+15559876");
		sync();

		// Deletes the raw contact through the resolver. The next sync must remove it from the
		// server, leave the other contact, and leave no device row with that id.
		app.getContentResolver().delete(ContentUris.withAppendedId(RawContacts.CONTENT_URI, carl), null, null);
		sync();

		assertEquals(1, BackendServer.contacts(USER).size());
		assertFalse(BackendServer.contacts(USER).values().iterator().next().contains("Weber"));
		assertNull(column(RawContacts.CONTENT_URI, RawContacts._ID, RawContacts._ID + "=?", String.valueOf(carl)));
	}

	@Test
	public void wrongPasswordEndsTheSyncWithInvalidCredentials() throws Exception {
		signedIn();
		addContact("Carl", "Weber", "+15551234");
		// Saves a password the server will refuse. The sync then uploads nothing and broadcasts
		// INVALID_CREDENTIALS.
		app.getSessionHelper().setPassword("guess");
		app.getSessionHelper().save();

		sync();

		assertTrue(BackendServer.contacts(USER).isEmpty());
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "android.intent.action.INVALID_CREDENTIALS".equals(i.getAction())));
		// the app's sync receiver signs the user out
		waitFor(() -> !app.getSessionHelper().isLoggedIn());
	}

	/**
	 * Counts the matching rows; a null selection counts every row.
	 */
	private int count(Uri uri, String selection, String... args) {
		try (Cursor c = app.getContentResolver().query(uri, null, selection, args, null)) {
			return c.getCount();
		}
	}

	private static ContentValues values(String key, String value) {
		ContentValues values = new ContentValues();
		values.put(key, value);
		return values;
	}

	@Test
	public void livebookProviderServesEachPath() {
		ContentResolver resolver = app.getContentResolver();
		// Each provider path is paired with the key column the test filters on. Every path must
		// accept an insert, a query, an update and a delete by that column, and be empty again
		// afterwards.
		String[][] paths = {{"contacts", "luid"}, {"trust", "luid"}, {"block", "luid"}, {"group", "groupid"}, {"groupmember", "groupid"},
				{"livecontact", "uniquecontactid"}, {"verifiedcontact", "luid"}, {"photosync", "luid"}, {"chatmessage", "chatid"}, {"importcontact", "luid"}};
		for (String[] path : paths) {
			Uri uri = Uri.parse("content://co.selbera.sixdegrees.contentprovider/" + path[0]);
			resolver.insert(uri, values(path[1], "7"));
			assertEquals(path[0], 1, count(uri, path[1] + "=?", "7"));
			assertEquals(path[0], 1, resolver.update(uri, values(path[1], "8"), path[1] + "=?", new String[] {"7"}));
			assertEquals(path[0], 1, resolver.delete(uri, path[1] + "=?", new String[] {"8"}));
			assertEquals(path[0], 0, count(uri, null));
		}

		// Appending a luid to the contacts URI addresses that one row. Update and delete act only
		// on it, and a selection that matches nothing deletes 0 rows.
		resolver.insert(LivebookProvider.contactsUri, values("luid", "9"));
		Uri row = Uri.withAppendedPath(LivebookProvider.contactsUri, "9");
		assertEquals(1, resolver.update(row, values("name", "Carl Weber"), null, null));
		assertEquals("Carl Weber", column(row, "name", null));
		assertEquals(0, resolver.delete(row, "name=?", new String[] {"Dana Lee"}));
		assertEquals(1, resolver.delete(row, null, null));
	}

	@Test(expected = IllegalArgumentException.class)
	public void livebookProviderRefusesUnknownContactColumns() {
		// A projection naming a column the contacts table does not offer makes the query throw
		// IllegalArgumentException.
		app.getContentResolver().query(LivebookProvider.contactsUri, new String[] {"luid", "password"}, null, null, null);
	}

	@Test
	public void mainScreenSearchSuggestsMatchingContactsBeforeRecentQueries() throws Exception {
		// One contact and the saved recent query match "car" and the other contact does not, so
		// two suggestions are expected.
		TestContactsProvider.addContact("Carl", "Weber", "+15551234", null);
		TestContactsProvider.addContact("Dana", "Lee", "+15559876", null);
		new SearchRecentSuggestions(app, SearchSuggestionProvider.AUTHORITY, SearchSuggestionProvider.MODE).saveRecentQuery("carpool", null);
		// as the system's search finds it: the app's activity for searches and its searchable configuration
		ActivityInfo main = app.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_SEARCH).setPackage(app.getPackageName()),
				PackageManager.GET_META_DATA).get(0).activityInfo;
		assertEquals(MainActivity.class.getName(), main.name);
		// The searchable configuration is read from the activity's meta-data as the system reads
		// it. The suggestions are polled because they can arrive late.
		SearchableInfo searchable = SearchableInfo.getActivityMetaData(app, main, 0);
		SearchManager search = (SearchManager) app.getSystemService(Context.SEARCH_SERVICE);
		waitFor(() -> {
			try (Cursor c = search.getSuggestions(searchable, "car")) {
				return c.getCount() == 2;
			}
		});

		// The matching contact must be the first suggestion and the recent query the second.
		try (Cursor c = search.getSuggestions(searchable, "car")) {
			int text = c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1);
			c.moveToFirst();
			assertEquals("Carl Weber", c.getString(text));
			c.moveToNext();
			assertEquals("carpool", c.getString(text));
		}
	}

	@Test
	public void addressBookChangesReloadTheMainScreenOnce() throws Exception {
		signedIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		List<Message> reloads = new ArrayList<>();
		// Collects only messages whose what is 39, the ones this test counts as main-screen
		// reloads.
		app.addHandler("test", new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 39)
					reloads.add(msg);
			}
		});
		// The share indicator of the pager fragment at position 4. Its tag is cleared so that a
		// tag found afterwards shows the reload updated it.
		ImageView share = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":4").getView().findViewById(R.id.share_indicator);
		share.setTag(null);

		addContact("Carl", "Weber", "+15551234");
		// The two changes are two seconds apart. Two seconds after the second there is still no
		// reload, and four seconds after it there is exactly one, so the observer waits for
		// changes to stop and merges them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		addContact("Dana", "Lee", "+15559876");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(reloads.isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		assertEquals(1, reloads.size());
		assertEquals(R.drawable.fa, share.getTag());
	}

	@Test
	public void leavingTheAppOrTurningTheScreenOffEndsTheSession() throws Exception {
		signedIn();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// lastSyncTime is set while a session runs and reset to 0 when it ends.
		assertTrue(app.lastSyncTime > 0);

		// Screen off ends the session once the main looper idles and sends the first report;
		// screen on starts a new session.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, app.lastSyncTime);
		waitFor(() -> BackendServer.reports().size() == 1);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(app.lastSyncTime > 0);

		// Pausing and stopping the main screen ends the session as well. Its report is the second
		// one, carrying type 17, the user, and a description made only of digits.
		main.pause().stop();
		assertEquals(0, app.lastSyncTime);
		// the span goes to /report
		waitFor(() -> BackendServer.reports().size() == 2);
		JSONObject report = new JSONObject(BackendServer.reports().get(1));
		assertEquals(17, report.getInt("type"));
		assertEquals(USER, report.getString("username"));
		assertTrue(report.getString("description").matches("\\d+"));
	}

	@Test
	public void uncaughtExceptionIsReportedToTheServer() throws Exception {
		signedIn();
		// An exception thrown on a plain thread goes to the default uncaught-exception handler.
		// The crash log that reaches the server must start with the user and "::" and must contain
		// the message.
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("sync state lost");
		});
		worker.start();
		worker.join();

		waitFor(() -> !BackendServer.crashLogs().isEmpty());
		assertTrue(BackendServer.crashLogs().get(0).startsWith(USER + "::"));
		assertTrue(BackendServer.crashLogs().get(0).contains("sync state lost"));
	}

	@Test
	public void googlePeopleEnrichTheContactsOfTheirAddress() throws Exception {
		signedIn();
		long carl = addContact("Carl", "Weber", "+15551234", "carl@gmail.com");
		sync();
		// Google+ returns one person whose address equals the contact's email; the google_login
		// button on the fragment at pager position 4 then connects.
		Plus.setAccount("ann@gmail.com", new Person("g1", "https://example.com/ann.png", "Smith", "Ann", 1, null),
				Arrays.asList(new PersonBuffer.Entry("carl@gmail.com", "Carl Weber", true)));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":4").getView().findViewById(R.id.google_login).performClick();

		// connecting loads the Google+ people on its own
		waitFor(() -> "Carl Weber".equals(column(LivebookProvider.contactsUri, "googlename", "luid=?", String.valueOf(carl))));
		// The matched person's address is stored as googleid on the same row.
		assertEquals("carl@gmail.com", column(LivebookProvider.contactsUri, "googleid", "luid=?", String.valueOf(carl)));
	}

	@Test
	public void facebookFriendsEnrichTheContactsOfTheirName() throws Exception {
		signedIn();
		long carl = addContact("Carl", "Weber", "+15551234");
		sync();
		// addFacebookProfileQuery puts the profiles request into the batch. Instead of sending the
		// batch, the test calls that request's own callback with the FQL answer below.
		RequestBatch batch = new RequestBatch();
		app.addFacebookProfileQuery(batch);
		String json = "{\"data\":[{\"name\":\"profiles\",\"fql_result_set\":[{\"uid\":\"4711\",\"name\":\"Carl Weber\",\"username\":\"carl.weber\","
				+ "\"sex\":\"male\",\"relationship_status\":null,\"birthday_date\":null,\"current_location\":null,\"hometown_location\":null,\"work\":[],"
				+ "\"pic_square\":null,\"email\":null}]},{\"name\":\"pictures\",\"fql_result_set\":[{\"id\":\"4711\",\"is_silhouette\":false}]}]}";

		// What Facebook answers the profiles query, handed to the request's own callback.
		batch.get(0).getCallback().onCompleted(facebookResponse(batch.get(0), json));

		// The profile whose name equals the contact's name gives its uid and username to the
		// contact row. Polling is needed because the match finishes after the callback returns.
		waitFor(() -> "4711".equals(column(LivebookProvider.contactsUri, "facebookid", "luid=?", String.valueOf(carl))));
		assertEquals("carl.weber", column(LivebookProvider.contactsUri, "facebookname", "luid=?", String.valueOf(carl)));
	}
}
