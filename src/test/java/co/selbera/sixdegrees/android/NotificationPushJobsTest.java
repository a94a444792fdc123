package co.selbera.sixdegrees.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.Data;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import co.selbera.sixdegrees.server.BackendServer;

import unnamed.AccountUtils;
import unnamed.BaseContacts;
import unnamed.ShareRequestsThread;

/**
 * The notification centre (status updates, share requests, shared cards in ViewContact), the pushes
 * GCMIntentService handles and the periodic prompt, run against the backend stand-in.
 */
public class NotificationPushJobsTest extends InviteNotifyTestCase {

	/** Bob's device shares a card with the users listed (ShareContact, format B, the payload addGroupEntry builds). */
	private String bobShares(String vcard, String recipients) throws IOException {
		String xml = "<ShareContact><kind>Vcard</kind><id>shared.vcf</id><vcard>" + b64(vcard) + "</vcard><recipients>" + recipients + "</recipients></ShareContact>";
		return postXml("ShareContact", "bob@example.com", "hidden", xml);
	}

	/** Bob asks for Ann's card (RequestContactSharing, as his network contact screen does); Ann is signed in. */
	private void bobAsksForAnnsCard() throws IOException {
		String ann = signUp(ANN, "secret", "Ann", "Smith", "+15550001");
		signUp("bob@example.com", "hidden", "Bob", "Jones", "+15550002");
		assertEquals("true", post("RequestContactSharing", "bob@example.com", "hidden", ann));
		useAccount(ANN, "secret", ann);
	}

	/** The requests tab of the notification centre, with the share requests fetched as the app fetches them at start. */
	private NotificationScreen requestsTab(int rows) throws InterruptedException {
		app.startVerifySync(false, true);
		waitFor(() -> app.getContacts().size() == rows);
		NotificationScreen screen = Robolectric.buildActivity(NotificationScreen.class,
				new Intent(app, NotificationScreen.class).putExtra("TAB_NAME", "request")).setup().get();
		shadowOf((ListView) screen.findViewById(R.id.notification_list)).populateItems();
		return screen;
	}

	/** Row i of the notification centre's list. */
	private static View row(NotificationScreen screen, int i) {
		return ((ListView) screen.findViewById(R.id.notification_list)).getChildAt(i);
	}

	/** The first data value of a kind of a raw contact in the address book. */
	private String dataOf(long rawId, String mimeType) {
		try (Cursor c = app.getContentResolver().query(Data.CONTENT_URI, new String[] {Data.DATA1}, Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
				new String[] {String.valueOf(rawId), mimeType}, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	/** Whether the address book has a contact of that name. */
	private boolean hasContact(String name) {
		try (Cursor c = app.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, ContactsContract.Contacts.DISPLAY_NAME + "=?", new String[] {name}, null)) {
			return c.moveToFirst();
		}
	}

	@Test
	public void notificationCentreListsTheStatusUpdates() throws Exception {
		bobAsksForAnnsCard();

		NotificationScreen screen = Robolectric.buildActivity(NotificationScreen.class,
				new Intent(app, NotificationScreen.class).putExtra("TAB_NAME", "activity")).setup().get();
		waitFor(() -> screen.updates.size() == 1);
		ListView list = (ListView) screen.findViewById(R.id.notification_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("Bob Jones asked you to share Ann Smith", screen.updates.get(0).getSlotJ());
	}

	@Test
	public void statusUpdatesWithTheServerDownSayTheFetchFailed() throws Exception {
		bobAsksForAnnsCard();
		BackendServer.stop();
		Robolectric.buildActivity(NotificationScreen.class, new Intent(app, NotificationScreen.class).putExtra("TAB_NAME", "activity")).setup();
		waitFor(() -> app.getString(R.string.generic_failure_language).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void acceptedRequestSharesMyCard() throws Exception {
		bobAsksForAnnsCard();

		NotificationScreen screen = requestsTab(1);
		assertTrue(((TextView) row(screen, 0).findViewById(R.id.notification_incoming)).getText().toString().startsWith("Bob Jones"));
		row(screen, 0).findViewById(R.id.notification_accept).performClick();

		waitFor(() -> BackendServer.contacts("bob@example.com").values().stream().anyMatch(card -> card.contains("FN:Ann Smith")));
	}

	@Test
	public void declinedRequestSharesNothing() throws Exception {
		bobAsksForAnnsCard();

		NotificationScreen screen = requestsTab(1);
		row(screen, 0).findViewById(R.id.notification_decline).performClick();

		waitFor(() -> updatesOf("bob@example.com", "hidden").contains("Ann Smith did not share"));
		assertTrue(BackendServer.contacts("bob@example.com").isEmpty());
		// Bob's device fetches its share requests: the refusal is no shared card among them
		useAccount("bob@example.com", "hidden");
		new ShareRequestsThread(app, (byte) 0).run();
		assertTrue(app.getContacts().isEmpty());
	}

	@Test
	public void sharedCardOpensInViewContactAndIsSaved() throws Exception {
		String ann = signUp(ANN, "secret", "Ann", "Smith", "+15550001");
		signUp("bob@example.com", "hidden", "Bob", "Jones", "+15550002");
		useAccount(ANN, "secret", ann);
		AccountUtils.addAccount(app, ANN);
		assertTrue(bobShares("BEGIN:VCARD\r\nVERSION:2.1\r\nN:Lane;Dora;;;\r\nFN:Dora Lane\r\nTEL;CELL:+15550009\r\nEND:VCARD\r\n", ann).contains("Success"));

		NotificationScreen screen = requestsTab(1);
		row(screen, 0).performClick();
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(ViewContact.class.getName(), open.getComponent().getClassName());

		ViewContact card = Robolectric.buildActivity(ViewContact.class, open).setup().get();
		assertEquals("Dora Lane", ((TextView) card.findViewById(R.id.displayName)).getText().toString());
		card.findViewById(R.id.notification).performClick();
		waitFor(() -> hasContact("Dora Lane"));
	}

	@Test
	public void sharedCardOfAKnownPersonMergesIntoTheContact() throws Exception {
		String ann = annWithContacts();
		assertTrue(bobShares("BEGIN:VCARD\r\nVERSION:2.1\r\nN:Weber;Carl;;;\r\nFN:Carl Weber\r\nTEL;CELL:+15550003\r\nEMAIL;WORK:carl@example.com\r\nEND:VCARD\r\n",
				app.getSessionHelper().getUserId()).contains("Success"));

		NotificationScreen screen = requestsTab(1);
		row(screen, 0).findViewById(R.id.notification_accept).performClick();

		waitFor(() -> "carl@example.com".equals(dataOf(carlLuid, Email.CONTENT_ITEM_TYPE)));
	}

	@Test
	public void newsPushShowsItsNotification() throws Exception {
		push("NEWS", "CONTENT", "Version 2 is out");
		waitFor(() -> "Version 2 is out".equals(lastNotification()));
	}

	@Test
	public void shareRequestPushesNotifyRequestAndRefusal() throws Exception {
		useAccount(ANN, "secret", "1001");
		push("SHARE_REQUEST", "EVENT", "1", "REQUESTER", "Bob Jones", "DISPLAY_NAME", "Carol");
		waitFor(() -> "Bob Jones asks to see the contact card of Carol".equals(lastNotification()));
		push("SHARE_REQUEST", "EVENT", "4", "OWNER", "Dan", "DISPLAY_NAME", "Eve");
		waitFor(() -> "Dan declined to share Eve".equals(lastNotification()));
	}

	@Test
	public void profileUpdatePushFetchesTheLiveProfile() throws Exception {
		String ann = signUp("ann@example.com", "secret", "Ann", "Smith", "+15550001");
		String bob = signUp("bob@example.com", "hidden", "Bob", "Jones", "+15550002");
		useAccount("ann@example.com", "secret", ann);
		push("PROFILE_UPDATE", "LUID", "7", "UUID", bob, "DISPLAY_NAME", "Bob Jones", "MESSAGE", "has a new number");
		waitFor(() -> "Bob Jones: has a new number".equals(lastNotification()));
		assertTrue(app.isLive("7"));
		assertEquals(bob, app.getUniqueContactIdForLuid("7"));
		assertTrue(app.getLiveVcard(bob).contains("FN:Bob Jones"));
	}

	@Test
	public void profileUpdatePushOffersTheLiveViewAndOpeningLeavesItLive() throws Exception {
		annWithContacts();
		AggregatedContact screen = ContactsJobsTest.openContact(TestContactsProvider.contactIdOf(bobLuid), "Bob Jones", "+15550002");
		waitFor(() -> texts(screen.getWindow().getDecorView()).contains(app.getString(R.string.action_show_live) + "\n"));
		assertTrue(app.isLive(String.valueOf(bobLuid)));
	}

	@Test
	public void getLiveUserPushFetchesChangedProfiles() throws Exception {
		String bob = annWithContacts();
		// Bob changes his number on his own device
		send("UpdateUserProfileNew\r\nbob@example.com::" + app.buildProfileXml("BEGIN:VCARD\r\nVERSION:2.1\r\nN:Jones;Bob;;;\r\nFN:Bob Jones\r\n"
				+ "EMAIL;HOME:bob@example.com\r\nTEL;CELL:+15550022\r\nEND:VCARD\r\n", "Male", "en_US", 0));
		push("GET_LIVE_USER");
		waitFor(() -> app.getLiveVcard(bob).contains("+15550022"));
	}

	@Test
	public void contactVerifiedPushMergesTheVerifiedProfile() throws Exception {
		String bob = annWithContacts();
		push("CONTACT_VERIFIED", "LUID", String.valueOf(bobLuid), "VCID", bob, "MESSAGE", "Bob Jones verified his card");
		waitFor(() -> "Bob Jones verified his card".equals(lastNotification()));
		waitFor(() -> "bob@example.com".equals(dataOf(bobLuid, Email.CONTENT_ITEM_TYPE)));
	}

	@Test
	public void selfProfileUpdatePushRefreshesMyOwnCard() throws Exception {
		annWithContacts();
		long me = addContact("Ann", "Smith", "+15550001");
		sync();
		push("SELF_PROFILE_UPDATE");
		waitFor(() -> ANN.equals(dataOf(me, Email.CONTENT_ITEM_TYPE)));
	}

	@Test
	public void contactsSyncPushSchedulesThePeriodicPrompt() throws Exception {
		useAccount(ANN, "secret", "1001");
		push("CONTACTS_SYNC");
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		waitFor(() -> alarms.peekNextScheduledAlarm() != null);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

		// the alarm goes off: SixdegreesAlarmManager adds the first prompt of the cycle, which the notification centre shows
		alarm.operation.send();
		waitFor(() -> app.getNotices().contains(app.getString(R.string.connect_to_network)));
		NotificationScreen screen = Robolectric.buildActivity(NotificationScreen.class,
				new Intent(app, NotificationScreen.class).putExtra("TAB_NAME", "request")).setup().get();
		shadowOf((ListView) screen.findViewById(R.id.notification_list)).populateItems();
		assertEquals(app.getString(R.string.connect_to_network), ((TextView) row(screen, 0).findViewById(R.id.index_header_view)).getText().toString());
	}

	@Test
	public void periodicPromptCyclesItsNoticesForNetworkUsersOnly() throws Exception {
		Intent alarm = new Intent(app, SixdegreesAlarmManager.class);
		app.sendBroadcast(alarm);
		settle();
		assertTrue(app.getNotices().isEmpty());

		useAccount(ANN, "secret", "1001");
		for (int i = 0; i < 6; i++) {
			app.sendBroadcast(alarm);
			settle();
		}
		// social network, (duplicate check), friend suggestions, verify, invite, then social network again
		assertEquals(Arrays.asList(app.getString(R.string.connect_to_network), app.getString(R.string.label_suggest_dialog),
				app.getString(R.string.tag_select_numbers), app.getString(R.string.tag_select_email)), app.getNotices());
		assertEquals(1, app.getSharedPreferences(BaseContacts.prefFriendsSuggested, 0).getInt(BaseContacts.counterString, 0));
	}

	@Test
	public void pushesWithoutWhatTheyNeedShowNothing() throws Exception {
		// no network contacts yet: a share request is not shown
		push("SHARE_REQUEST", "EVENT", "1", "REQUESTER", "Bob Jones", "DISPLAY_NAME", "Carol");
		// a verified contact without its message, and a command the app does not know
		push("CONTACT_VERIFIED", "LUID", "3", "VCID", "1002");
		push("UNKNOWN_COMMAND");
		settle();
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void deleteDuplicatesPushReportsTheDuplicates() throws Exception {
		annWithContacts();
		addContact("Carl", "Weber", "+15550003");
		sync();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		settle();
		push("DELETE_DUPLICATES");
		waitFor(() -> ("1 " + app.getString(R.string.onboarding_mutual1_title)).equals(lastNotification()));
		main.finish();
	}
}
