package co.selbera.sixdegrees.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import co.selbera.sixdegrees.server.BackendServer;

import unnamed.LoadingDialog;
import unnamed.PlaceResult;
import unnamed.UserInfoCallback;

/**
 * The contacts jobs, each from the entry a user reaches it by, against the backend
 * stand-in and the test contacts provider: the frequent tab, browsing and searching the degrees
 * tab, the network people and place search, asking a mutual contact to share, one contact's
 * screen (details, calls, actions, live view, privacy, VCID), the degrees tab's action mode,
 * adding and editing a contact, and the duplicate check. ContactsSharingJobsTest has the rest.
 */
public class ContactsJobsTest extends AppTestCase {

	@Before
	public void contacts() {
		TestContactsProvider.install();
	}

	static View withText(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text))
			return root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = withText(((ViewGroup) root).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Texts of each row the list's adapter makes, one string a row. */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(texts(list.getAdapter().getView(i, null, list)).trim().replace('\n', '|'));
		return rows;
	}

	/** The list row (header or item) whose texts start with the given text. */
	static View row(ListView list, String start) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).startsWith(start))
				return row;
		}
		throw new AssertionError("no row " + start + " in " + rows(list));
	}

	/** Waits until the list shows the row. */
	static void waitForRow(ListView list, String row) throws InterruptedException {
		try {
			waitFor(() -> rows(list).contains(row));
		} catch (AssertionError e) {
			throw new AssertionError("no row " + row + " in " + rows(list));
		}
	}

	/** A format-A command sent as Bob; the server's answer. */
	static String asBob(String command, String... lines) throws Exception {
		return post(command, "bob@example.com", "hidden", lines);
	}

	/** Ann signed in; she has Bob's card and Bob has cards of the given people; the degrees tab after a search for the query. */
	private MainActivity searchAsAnn(String query, String... bobsContacts) throws Exception {
		signIn("ann@example.com", "secret", signUp("ann@example.com", "secret", "Ann", "Lee"));
		signUp("bob@example.com", "hidden", "Bob", "Ray");
		BackendServer.putContact("ann@example.com", null, card("Bob", "Ray", "bob@example.com"));
		for (String name : bobsContacts)
			BackendServer.putContact("bob@example.com", null, card(name.split(" ")[0], name.split(" ")[1], name.split(" ")[0].toLowerCase() + "@example.com"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		MainActivity.getSearchView(main).setQuery(query, true);
		return main;
	}

	static ListView degreesList(MainActivity main) {
		return (ListView) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2").getView().findViewById(android.R.id.list);
	}

	/** The contact screen as the call-log tab opens it (DetailsClickListener). */
	static AggregatedContact openContact(long contactId, String name, String number) throws Exception {
		AggregatedContact screen = Robolectric.buildActivity(AggregatedContact.class, new Intent(app(), AggregatedContact.class)
				.putExtra("CONTACT_ID", String.valueOf(contactId)).putExtra("CONTACT_NUMBER", number).putExtra("CONTACTNAME", name)
				.putExtra("CONTACT_SHOW_CALLDETAILS", true)).setup().get();
		waitFor(() -> texts(screen.getWindow().getDecorView()).contains(number));
		return screen;
	}

	private long starred(long contactId) {
		try (Cursor c = app.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[] {"starred"}, "_id = " + contactId, null, null)) {
			return c.moveToFirst() ? c.getLong(0) : -1;
		}
	}

	/** Ann signed in with a 6degrees account on the device holding Carl's card, synced to the server (as SyncManager runs the sync); Carl's raw contact id. */
	static long syncedContact() throws Exception {
		return syncedContacts("Carl Moe +1 555 0177")[0];
	}

	/** Ann signed in with a 6degrees account on the device holding the cards ("First Last number"), synced to the server; their raw contact ids. */
	static long[] syncedContacts(String... cards) throws Exception {
		signIn("ann@example.com", "secret", signUp("ann@example.com", "secret", "Ann", "Lee"));
		long[] ids = new long[cards.length];
		for (int i = 0; i < cards.length; i++) {
			String[] card = cards[i].split(" ", 3);
			ids[i] = addContact(card[0], card[1], card[2]);
		}
		sync();
		assertEquals(cards.length, BackendServer.contacts("ann@example.com").size());
		return ids;
	}

	/** Long-presses the named contacts in the degrees tab, as the user selects them; the action mode that opens. */
	static ActionMode select(MainActivity main, String... names) throws Exception {
		ListView list = degreesList(main);
		for (String name : names) {
			waitFor(() -> rows(list).toString().contains(name));
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				if (texts(row).contains(name + "\n"))
					row.performLongClick();
			}
		}
		Object degrees = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2");
		Field mode = degrees.getClass().getDeclaredField("actionMode");
		mode.setAccessible(true);
		return (ActionMode) mode.get(degrees);
	}

	/** The names and numbers of the contacts in the address book. */
	private List<String> addressBook() {
		List<String> all = new ArrayList<>();
		try (Cursor c = app.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] {"display_name", "data1"},
				"mimetype = ? AND deleted = 0", new String[] {TestContactsProvider.PHONE}, "display_name")) {
			while (c.moveToNext())
				all.add(c.getString(0) + " " + c.getString(1));
		}
		return all;
	}

	@Test
	public void frequentTabListsStarredAndCalledContacts() throws Exception {
		long ann = TestContactsProvider.addContact("Ann", "Lee", "+1 555 0100", null);
		TestContactsProvider.addContact("Bob", "Ray", "+1 555 0101", null);
		long carl = TestContactsProvider.addContact("Carl", "Moe", "+1 555 0102", null);
		ContentValues star = new ContentValues();
		star.put("starred", 1);
		app.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, star, "_id = " + ann, null);
		ContentValues called = new ContentValues();
		called.put("times_contacted", 3);
		app.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, called, "_id = " + carl, null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView()
				.findViewById(R.id.contacts_listview);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("[Ann Lee|AL, Carl Moe|CM]", rows(list).toString());

		list.getAdapter().getView(0, null, list).findViewById(R.id.contact_item).performClick();
		Intent open = started(main, AggregatedContact.class.getName());
		assertEquals(String.valueOf(ann), open.getStringExtra("CONTACT_ID"));
	}

	@Test
	public void degreesTabListsAndSearchesContacts() throws Exception {
		TestContactsProvider.addContact("Carlos", "Ruiz", "+1 555 0100", null);
		TestContactsProvider.addContact("Dina", "Fox", "+1 555 0101", null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = degreesList(main);
		waitFor(() -> rows(list).contains("DF|Dina Fox"));
		assertTrue(rows(list).toString(), rows(list).containsAll(List.of("All contacts|2", "CR|Carlos Ruiz")));

		MainActivity.getSearchView(main).setQuery("carl", true);
		waitFor(() -> rows(list).contains("All contacts|1"));
		assertTrue(rows(list).contains("CR|Carlos Ruiz"));
		assertFalse(rows(list).contains("DF|Dina Fox"));
	}

	@Test
	public void networkSearchPagesThroughTheResults() throws Exception {
		String[] people = new String[30];
		for (int i = 0; i < people.length; i++)
			people[i] = "Carl" + i + " Moe";
		ListView list = degreesList(searchAsAnn("carl", people));
		waitForRow(list, "Pending|25+");

		row(list, "Pending").performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(1, next.getIntExtra("view_Type", 0));
		ContactListScreen screen = Robolectric.buildActivity(ContactListScreen.class, next).setup().get();
		ListView results = (ListView) screen.findViewById(R.id.listActivityId);
		assertEquals(26, results.getAdapter().getCount());
		results.setSelection(25);
		waitFor(() -> results.getAdapter().getCount() == 31);
		assertTrue(rows(results).get(29).startsWith("Carl29 Moe"));
	}

	@Test
	public void placeSearchRunsWhereTheDeviceIsAndListsThePlaces() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location("gps");
		here.setLatitude(48.85);
		here.setLongitude(2.35);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).setProviderEnabled("gps", true);
		shadowOf(locations).setLastKnownLocation("gps", here);
		ListView list = degreesList(searchAsAnn("cafe"));
		// Google Places can't be reached from here: the search ends with no places.
		waitForRow(list, "Other|0");

		// The places such a search hands the app, opened from the Other header.
		PlaceResult place = new PlaceResult();
		place.name = "Cafe Flore";
		place.vicinity = "172 Bd Saint-Germain";
		place.phoneNumber = "+33 1 45 48 55 26";
		app.getDegrees().add(place);
		ContactListScreen screen = Robolectric.buildActivity(ContactListScreen.class,
				new Intent(app, ContactListScreen.class).putExtra("view_Type", 4).putExtra("search_key", "cafe").putExtra("COUNT", "1")).setup().get();
		ListView results = (ListView) screen.findViewById(R.id.listActivityId);
		assertEquals("[Cafe Flore|172 Bd Saint-Germain]", rows(results).toString());
		row(results, "Cafe Flore").performClick();
		GooglePlaceDetails details = Robolectric.buildActivity(GooglePlaceDetails.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		assertTrue(texts(details.getWindow().getDecorView()).contains("+33 1 45 48 55 26"));
		// A long press on the number offers to copy it.
		details.findViewById(R.id.friend_content_footer_item).performLongClick();
		details.onContextItemSelected(new RoboMenuItem(R.id.copy));
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("+33 1 45 48 55 26", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void mutualContactIsAskedToShare() throws Exception {
		signUp("carl@example.com", "pw", "Carl", "Moe");
		// a run counted a day ago: the search's answer also asks for a rating
		app.getSharedPreferences("apprater", 0).edit().putLong("launch_count", 1).putLong("date_firstlaunch", 1).commit();
		ListView list = degreesList(searchAsAnn("carl", "Carl Moe"));
		waitForRow(list, "Invite|1+");
		dialogShowing("would you mind taking a moment to rate it?");
		row(list, "Invite").performClick();
		ContactListScreen screen = Robolectric.buildActivity(ContactListScreen.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		ListView results = (ListView) screen.findViewById(R.id.listActivityId);
		row(results, "Carl Moe").performClick();
		MutualContactsScreen mutual = Robolectric.buildActivity(MutualContactsScreen.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		ListView holders = (ListView) mutual.findViewById(R.id.mutual_contact_list);
		assertEquals("[Bob Ray|Add]", rows(holders).toString());

		mutual.findViewById(R.id.mutual_contact_button).performClick();
		// The screen closes at once (its toast is posted only while it is open); the request goes on.
		assertTrue(mutual.isFinishing());
		waitFor(() -> {
			try {
				return asBob("CheckShareRequestsNew").contains("<name>Ann Lee</name>");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	public void contactScreenShowsDetailsCallsAndActs() throws Exception {
		long ann = TestContactsProvider.addContact("Ann", "Lee", "+1 555 0100", "ann@example.com");
		ContentValues call = new ContentValues();
		call.put("number", "+1 555 0100");
		call.put("date", 1700000000000L);
		call.put("duration", 65);
		call.put("type", CallLog.Calls.OUTGOING_TYPE);
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
		AggregatedContact screen = openContact(ann, "Ann Lee", "+1 555 0100");
		View decor = screen.getWindow().getDecorView();
		waitFor(() -> texts(decor).contains("1 min 5 sec"));
		assertTrue(texts(decor).contains("Ann Lee\n"));
		assertTrue(texts(decor).contains("ann@example.com\n"));

		((View) withText(decor, "+1 555 0100").getParent().getParent()).findViewById(R.id.call_icon).performClick();
		Intent dial = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+1 555 0100", Uri.decode(dial.getDataString()));

		shadowOf(screen).clickMenuItem(R.id.menu_favorite);
		assertEquals(1, starred(ann));
	}

	@Test
	public void contactIsSharedAsVcardAndDeleted() throws Exception {
		long ann = TestContactsProvider.addContact("Ann", "Lee", "+1 555 0100", "ann@example.com");
		AggregatedContact screen = openContact(ann, "Ann Lee", "+1 555 0100");

		shadowOf(screen).clickMenuItem(R.id.menu_share_vcard);
		Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/x-vcard", send.getType());
		String vcard = new String(Files.readAllBytes(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).toPath()));
		assertTrue(vcard, vcard.contains("Ann") && vcard.contains("555 0100") && vcard.contains("ann@example.com"));

		shadowOf(screen).clickMenuItem(R.id.menu_confirm);
		withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.yes)).performClick();
		waitFor(() -> starred(ann) == -1);
	}

	@Test
	public void liveViewShowsTheUsersCardFromTheServer() throws Exception {
		signIn("ann@example.com", "secret", signUp("ann@example.com", "secret", "Ann", "Lee"));
		String bob = signUp("bob@example.com", "hidden", "Bob", "Ray")[3];
		AggregatedContact screen = Robolectric.buildActivity(AggregatedContact.class,
				new Intent(app, AggregatedContact.class).putExtra("CONTACT_UUID", bob)).setup().get();
		View decor = screen.getWindow().getDecorView();
		waitFor(() -> texts(decor).contains("bob@example.com"));
		assertTrue(texts(decor).contains("Bob Ray\n"));
	}

	@Test
	public void contactPrivacyToggleAndVcid() throws Exception {
		long carl = syncedContact();
		AggregatedContact screen = openContact(TestContactsProvider.contactIdOf(carl), "Carl Moe", "+1 555 0177");
		View decor = screen.getWindow().getDecorView();

		decor.findViewById(R.id.sync_facebook_icon).performClick();
		waitFor(() -> app.isPrivate(String.valueOf(carl)));

		withText(decor, app.getString(R.string.action_get_vcid)).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(message, message.matches(app.getString(R.string.vcid_achieved) + " v\\d+ Thank you."));
	}

	@Test
	public void selectedContactsAreMadePrivateAndPublic() throws Exception {
		long carl = syncedContact();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ActionMode mode = select(main, "Carl Moe");
		mode.getMenu().performIdentifierAction(R.id.contacts_item, 0);
		waitFor(() -> app.isPrivate(String.valueOf(carl)) && "0 selected".equals(String.valueOf(mode.getTitle())));

		select(main, "Carl Moe").getMenu().performIdentifierAction(R.id.message_item, 0);
		waitFor(() -> !app.isPrivate(String.valueOf(carl)));
	}

	@Test
	public void selectedContactsAreSharedAsVcards() throws Exception {
		signIn("ann@example.com", "secret", signUp("ann@example.com", "secret", "Ann", "Lee"));
		TestContactsProvider.addContact("Carl", "Moe", "+1 555 0177", null);
		TestContactsProvider.addContact("Dina", "Fox", "+1 555 0101", null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Menu menu = select(main, "Carl Moe", "Dina Fox").getMenu();
		// each item offered for several contacts is titled with what it does
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).isVisible())
				titles.add(String.valueOf(menu.getItem(i).getTitle()));
		assertEquals(List.of("Make private", app.getString(R.string.contact_add_star), "Make public", "Share vCards", "Delete now", "Delete", "Select all"), titles);
		menu.performIdentifierAction(R.id.merge_item, 0);
		Intent send = started(main, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/x-vcard", send.getType());
		String vcards = new String(Files.readAllBytes(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).toPath()));
		assertTrue(vcards, vcards.contains("Moe") && vcards.contains("Fox"));
	}

	@Test
	public void selectedContactsAreDeleted() throws Exception {
		long carl = TestContactsProvider.addContact("Carl", "Moe", "+1 555 0177", null);
		long dina = TestContactsProvider.addContact("Dina", "Fox", "+1 555 0101", null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		select(main, "Carl Moe").getMenu().performIdentifierAction(R.id.connect_item, 0);
		withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.yes)).performClick();
		waitFor(() -> starred(carl) == -1);
		assertEquals(0, starred(dina));
		waitForRow(degreesList(main), "All contacts|1");
	}

	@Test
	public void contactIsAddedFromTheMenu() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		shadowOf(main).clickMenuItem(R.id.menu_action5);
		AddContact add = Robolectric.buildActivity(AddContact.class, started(main, AddContact.class.getName())).setup().get();
		settle();
		((TextView) add.findViewById(R.id.add_contact_given_name)).setText("Nia");
		((TextView) add.findViewById(R.id.add_contact_family_name)).setText("Vu");
		add.findViewById(R.id.add_contact_add_phone).performClick();
		((TextView) ((ViewGroup) add.findViewById(R.id.add_contact_phones)).getChildAt(0).findViewById(R.id.row_value)).setText("+1 555 0199");
		// the photo goes through the crop step; the country comes from the locale list
		add.findViewById(R.id.add_contact_photo).performClick();
		pickAndCrop(add, (ListView) AddContact.getPhotoDialog(add).findViewById(R.id.photo_source_list));
		assertNotNull(AddContact.getPhoto(add));
		add.findViewById(R.id.add_contact_locale).performClick();
		IntentForResult localeIntent = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(300, localeIntent.requestCode);
		LocaleSelector locales = open(LocaleSelector.class, localeIntent.intent);
		ListView list = LocaleSelector.getListView(locales);
		list.getAdapter().getView(3, null, list).findViewById(R.id.country).performClick();
		shadowOf(add).receiveResult(localeIntent.intent, Activity.RESULT_OK, shadowOf(locales).getResultIntent());
		assertEquals("Canada,+1", ((TextView) add.findViewById(R.id.add_contact_locale)).getText().toString());
		shadowOf(add).clickMenuItem(1);
		waitFor(add::isFinishing);
		assertEquals("[Nia Vu +15550199]", addressBook().toString());
	}

	@Test
	public void signInOnlyActionOffersLoginOrProfile() throws Exception {
		app.getSessionHelper().setLoggedIn(false); // as a logout leaves it
		TestContactsProvider.addContact("Carl", "Moe", "+1 555 0177", null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ActionMode mode = select(main, "Carl Moe");
		int[] buttons = {R.id.button_layout2, R.id.button_layout3};
		String[] screens = {LoginScreen.class.getName(), SocialProfileScreen.class.getName()};
		for (int i = 0; i < 2; i++) {
			mode.getMenu().performIdentifierAction(R.id.contacts_item, 0);
			Dialog dialog = dialogShowing(app.getString(R.string.profile_need));
			dialog.findViewById(buttons[i]).performClick();
			started(main, screens[i]);
			assertFalse(dialog.isShowing());
		}
		// sharing vCards asks the same, and no loading dialog is left behind it
		mode.getMenu().performIdentifierAction(R.id.merge_item, 0);
		dialogShowing(app.getString(R.string.profile_need));
		assertNoLoadingDialog();
	}

	@Test
	public void contactIsEditedFromItsScreen() throws Exception {
		long ann = TestContactsProvider.addContact("Ann", "Lee", "+1 555 0100", null);
		AggregatedContact screen = openContact(ann, "Ann Lee", "+1 555 0100");
		shadowOf(screen).clickMenuItem(R.id.menu_edit);
		AddContact edit = Robolectric.buildActivity(AddContact.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		TextView family = (TextView) edit.findViewById(R.id.add_contact_family_name);
		waitFor(() -> family.getText().toString().equals("Lee"));
		family.setText("Lee-Park");
		shadowOf(edit).clickMenuItem(1);
		waitFor(edit::isFinishing);
		assertEquals("[Ann Lee-Park +15550100]", addressBook().toString());
	}

	/** No screen's loading dialog is left showing. */
	private static void assertNoLoadingDialog() {
		assertFalse("a loading dialog still shows", ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof LoadingDialog && dialog.isShowing()));
	}

	/** The duplicate check as the menu starts it; its screen once the first group shows its two contacts. */
	private static DuplicateContacts duplicates() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.menu_action);
		DuplicateContacts screen = Robolectric.buildActivity(DuplicateContacts.class, started(main, DuplicateContacts.class.getName())).setup().get();
		waitFor(() -> screen.findViewById(R.id.duplicates_list) != null && rows((ListView) screen.findViewById(R.id.duplicates_list)).size() == 2);
		return screen;
	}

	@Test
	public void aFailedFacebookUserRequestTakesTheLoadingDialogDown() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.showLoadingDialog();
		shadowOf(Looper.getMainLooper()).idle();
		new UserInfoCallback(main).onCompleted(null, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertNoLoadingDialog();
	}

	@Test
	public void duplicatesAreFoundAndRemoved() throws Exception {
		syncedContacts("Carl Moe +1 555 0177", "Carl Moe +1 555 0178", "Dina Fox +1 555 0101", "Dina Fox +1 555 0101");
		DuplicateContacts screen = duplicates();
		assertTrue(texts(screen.getWindow().getDecorView()).startsWith("1/1"));
		// the main screen's spinner is gone once its check has opened the results
		assertNoLoadingDialog();

		// The exact copy: "1 duplicate contact found", OK deletes it.
		withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.ok)).performClick();
		assertEquals("[Carl Moe +1 555 0177, Carl Moe +1 555 0178, Dina Fox +1 555 0101]", addressBook().toString());

		// The group of the same name: one of them is picked and deleted.
		ListView group = (ListView) screen.findViewById(R.id.duplicates_list);
		((CheckBox) group.getAdapter().getView(0, null, group).findViewById(R.id.duplicate_row_check)).setChecked(true);
		screen.findViewById(R.id.deleteButton).performClick();
		withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.yes)).performClick();
		waitFor(() -> addressBook().size() == 2);
	}

	@Test
	public void selectedDuplicatesAreMergedIntoOneContact() throws Exception {
		syncedContacts("Carl Moe +1 555 0177", "Carl Moe +1 555 0178");
		DuplicateContacts screen = duplicates();
		ListView group = (ListView) screen.findViewById(R.id.duplicates_list);
		for (int i = 0; i < 2; i++)
			((CheckBox) group.getAdapter().getView(i, null, group).findViewById(R.id.duplicate_row_check)).setChecked(true);
		screen.findViewById(R.id.mergeButton).performClick();
		waitFor(() -> rows(group).size() == 1);
		try (Cursor c = app.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null)) {
			assertEquals(1, c.getCount());
		}
		assertEquals("[Carl Moe +1 555 0177, Carl Moe +1 555 0178]", addressBook().toString());
	}
}
