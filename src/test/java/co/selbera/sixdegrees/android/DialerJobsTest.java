/*
 * Drives the app's phone screens as a user would under Robolectric. dialer() follows the Phone
 * entry to MainActivity's dialer tab, dial() taps keypad keys, and the tests then read the matched
 * contacts, the started intents and the contacts and call-log providers. Contacts go through the
 * test contacts provider that @Before installs, and call() writes calls straight into the call
 * log. Every intent is checked with getNextStartedActivity, so a step has to consume the
 * activities that earlier steps started before it expects its own.
 */
package co.selbera.sixdegrees.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import unnamed.BrowseFragment;
import unnamed.DialerFragment;

/**
 * Job tests of the dialer (the "Phone" entry and tab 3: keypad, matching contacts, call, adding an
 * unknown number to a new or an existing contact), one number's call history and clearing the call
 * log, on the test contacts and call-log provider.
 */
public class DialerJobsTest extends AppTestCase {

	/**
	 * Runs before every test, so dialer(), phonesOf() and the app's own lookups all go to the test
	 * contacts provider, and each test adds the contacts it needs.
	 */
	@Before
	public void contacts() {
		TestContactsProvider.install();
	}

	/** The main screen as the "Phone" entry opens it: the DialerActivityAlias entry and the alias it names. */
	private DialerFragment dialer() throws Exception {
		// The alias screen is opened first, and its next started intent is the one that opens
		// MainActivity, kept in the shared main field that the tests and helpers read.
		Activity entry = open(DialerActivityAlias.class, new Intent(app, DialerActivityAlias.class));
		main = open(MainActivity.class, shadowOf(entry).getNextStartedActivity());
		settle();
		// Drains every activity MainActivity started while starting up, so a test's next
		// getNextStartedActivity returns what its own tap started, not a leftover.
		while (shadowOf(main).getNextStartedActivity() != null)
			; // the screens its start-up opens are other jobs
		// Tab index 3 holds the dialer; the cast throws ClassCastException if another fragment
		// sits there.
		return (DialerFragment) tab(3);
	}

	/** Taps the keypad keys, one at a time as a user would (each key starts a new search). */
	private static void dial(DialerFragment dialer, String digits) throws InterruptedException {
		// Key ids are stored by digit value, so digit - '0' picks the key: '7' is 55 - 48 = 7 and
		// taps R.id.key7. A non-digit such as '+' gives -5 and throws
		// ArrayIndexOutOfBoundsException, so numbers are dialled without the plus.
		int[] keys = { R.id.key0, R.id.key1, R.id.key2, R.id.key3, R.id.key4, R.id.key5, R.id.key6, R.id.key7, R.id.key8, R.id.key9 };
		for (char digit : digits.toCharArray()) {
			// performClick returns true only when the key has a click listener, so an unwired key
			// fails here; settle after each tap lets that key's search finish before the next tap.
			assertTrue(dialer.getView().findViewById(keys[digit - '0']).performClick());
			settle();
		}
	}

	/** The names the rows of a BrowseFragment list show. */
	private static List<String> names(Fragment browse) {
		ListView list = (ListView) browse.getView().findViewById(R.id.browse_listview);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.contact_title_view)).getText().toString());
		return names;
	}

	@Test
	public void phoneEntryOpensTheDialerWhichMatchesContactsAndCalls() throws Exception {
		TestContactsProvider.addContact("Bob", "Ray", "+15550101", null);
		TestContactsProvider.addContact("Carl", "Moe", "+15550177", null);
		DialerFragment dialer = dialer();
		assertEquals(3, main.viewPager.getCurrentItem());
		assertEquals("Phone", app.appName);
		Fragment matches = dialer.getChildFragmentManager().findFragmentById(R.id.searchContainer);
		// Both stored numbers contain 55501, so both contacts match. The two digits below extend
		// the same entry to 5550101, which only Bob's +15550101 contains.
		dial(dialer, "55501");
		waitFor(() -> names(matches).size() == 2);
		dial(dialer, "01");
		waitFor(() -> names(matches).equals(Arrays.asList("Bob Ray")));
		dialer.getView().findViewById(R.id.dialButton).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call carries the typed digits, not Bob's stored +15550101.
		assertEquals("tel:5550101", call.getDataString());
	}

	/** The main screen's tabs and duplicates action and the dialer's call button show a word on their art, not one plain colour. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void tabsDuplicatesActionAndCallButtonShowAWord() throws Exception {
		DialerFragment dialer = dialer();
		// The indicator's first child holds one view per tab. Each of those, like the call button
		// and the action view, must be an ImageView showing a BitmapDrawable, or the casts below
		// throw.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
		List<View> controls = new ArrayList<>(Arrays.asList(dialer.getView().findViewById(R.id.dialButton), main.findViewById(R.id.menu_action)));
		for (int i = 0; i < tabs.getChildCount(); i++)
			controls.add(tabs.getChildAt(i));
		for (View control : controls) {
			Bitmap art = ((BitmapDrawable) ((ImageView) control).getDrawable()).getBitmap();
			Set<Integer> colours = new HashSet<>();
			// Samples only the pixel row at half the height. A plain fill gives one colour there,
			// so a word drawn across the middle gives more than one.
			for (int x = 0; x < art.getWidth(); x++)
				colours.add(art.getPixel(x, art.getHeight() / 2));
			assertTrue(colours.size() > 1);
		}
	}

	/** The numbers the address book holds for a contact. */
	private List<String> phonesOf(long contactId) {
		List<String> numbers = new ArrayList<>();
		// The CONTACT_ID filter is written into the selection string, with no selection arguments.
		// Rows come back in the provider's order, which the existing-contact test compares
		// against.
		try (Cursor c = app.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null)) {
			while (c.moveToNext())
				numbers.add(c.getString(0));
		}
		return numbers;
	}

	@Test
	public void dialerAddsAnUnknownNumberToANewOrAnExistingContact() throws Exception {
		long bob = TestContactsProvider.addContact("Bob", "Ray", "+15550101", null);
		DialerFragment dialer = dialer();
		// No test contact holds 5550199, so the dialer shows its title, the control that leads to
		// saving the number.
		dial(dialer, "5550199");
		TextView title = (TextView) dialer.getView().findViewById(R.id.title);
		assertEquals(View.VISIBLE, title.getVisibility());
		title.performClick();
		// Choice 1 of the dialog leads to a new contact: AddContact opens on the intent main
		// started, and its menu item 1 saves the contact.
		answerDialog(1);
		AddContact added = open(AddContact.class, shadowOf(main).getNextStartedActivity());
		settle();
		((EditText) added.findViewById(R.id.add_contact_given_name)).setText("Dora");
		shadowOf(added).clickMenuItem(1);
		// Saving is asynchronous, so the test polls until the number resolves to the new name.
		waitFor(() -> "Dora".equals(BrowseFragment.lookupContactName("5550199", app)));

		title.performClick();
		answerDialog(3);
		DialerListPicker picker = open(DialerListPicker.class, shadowOf(main).getNextStartedActivity());
		ListView contacts = (ListView) picker.findViewById(android.R.id.list);
		// The picker lists Bob and the just-saved Dora. It loads asynchronously, hence the wait
		// for an adapter with two rows.
		waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 2);
		for (int i = 0; i < contacts.getAdapter().getCount(); i++) {
			View row = contacts.getAdapter().getView(i, null, contacts);
			// Rows are matched by name, not position, because the picker's order isn't asserted;
			// the tap goes to the row's footer layout.
			if (((TextView) row.findViewById(R.id.contactDisplayName)).getText().toString().equals("Bob Ray"))
				row.findViewById(R.id.mutualContactFooterLayout).performClick();
		}
		Intent edit = shadowOf(picker).getNextStartedActivity();
		// The edit intent names Bob by his id as a string, and the picker closes itself once the
		// intent is sent.
		assertEquals(String.valueOf(bob), edit.getStringExtra("CONTACT_ID"));
		assertTrue(picker.isFinishing());
		AddContact edited = open(AddContact.class, edit);
		settle();
		shadowOf(edited).clickMenuItem(1);
		// Bob keeps his old number and gains the dialled one after it, in that order.
		waitFor(() -> phonesOf(bob).equals(Arrays.asList("+15550101", "5550199")));
	}

	/** A call as the phone app logs it (name: the contact's name it cached, null for an unknown number). */
	private void call(String number, String name, long minutesAgo, int seconds, int type) {
		ContentValues call = new ContentValues();
		call.put(CallLog.Calls.NUMBER, number);
		call.put(CallLog.Calls.CACHED_NAME, name);
		// minutesAgo is a long, so the product is taken in long arithmetic: 30 minutes is
		// 1,800,000 ms before now.
		call.put(CallLog.Calls.DATE, System.currentTimeMillis() - minutesAgo * 60000);
		call.put(CallLog.Calls.DURATION, seconds);
		call.put(CallLog.Calls.TYPE, type);
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
	}

	@Test
	public void callHistoryRowOpensTheCallsOfItsNumber() throws Exception {
		TestContactsProvider.addContact("Bob", "Ray", "+15550101", null);
		call("5550199", null, 30, 65, CallLog.Calls.INCOMING_TYPE);
		call("+15550101", "Bob Ray", 20, 10, CallLog.Calls.OUTGOING_TYPE);
		call("5550199", null, 10, 0, CallLog.Calls.MISSED_TYPE);
		Fragment history = tab(1);
		// Calls are grouped by number, newest first. The missed call to 5550199 10 minutes ago
		// puts that number above Bob's call 20 minutes ago, and its two calls make one row. The
		// unknown number shows itself, and Bob shows his name.
		waitFor(() -> names(history).equals(Arrays.asList("5550199", "Bob Ray")));
		ListView list = (ListView) history.getView().findViewById(R.id.browse_listview);
		list.getAdapter().getView(0, null, list).findViewById(R.id.details_layout).performClick();
		ContactDetails details = open(ContactDetails.class, shadowOf(main).getNextStartedActivity());
		assertEquals("5550199", details.getSupportActionBar().getTitle());
		ViewGroup calls = (ViewGroup) details.findViewById(R.id.call_list);
		// Only 5550199's two calls are listed, newest first: the missed one of 0 seconds shows no
		// time, and the incoming one of 65 seconds reads as 1 min 5 sec.
		assertEquals(2, calls.getChildCount());
		assertEquals("", ((TextView) calls.getChildAt(0).findViewById(R.id.time)).getText().toString());
		assertEquals("1 min 5 sec", ((TextView) calls.getChildAt(1).findViewById(R.id.time)).getText().toString());
		details.findViewById(R.id.call_number).performClick();
		Intent dial = shadowOf(details).getNextStartedActivity();
		assertEquals("tel:5550199", dial.getDataString());
		details.findViewById(R.id.selected_number).performClick();
		// Choice 1 on the number's menu starts a screen that receives the number in
		// CONTACT_NUMBER.
		answerDialog(1);
		assertEquals("5550199", shadowOf(details).getNextStartedActivity().getStringExtra("CONTACT_NUMBER"));
	}

	/** The list a popup shows (its content view or a view inside it). */
	private static ListView listIn(View view) {
		// Depth-first search that returns the first ListView found, including the view itself, or
		// null when there is none inside.
		if (view instanceof ListView)
			return (ListView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView list = listIn(((ViewGroup) view).getChildAt(i));
				if (list != null)
					return list;
			}
		return null;
	}

	@Test
	public void clearingTheCallHistoryEmptiesTheLogAndTheList() throws Exception {
		call("5550199", null, 10, 5, CallLog.Calls.INCOMING_TYPE);
		Fragment history = tab(1);
		waitFor(() -> names(history).size() == 1);
		// The clear control lives in the action bar's custom view, and the menu it opens is
		// reached through the latest popup window.
		main.getSupportActionBar().getCustomView().findViewById(R.id.menu_clear).performClick();
		ListView items = listIn(shadowOf(app).getLatestPopupWindow().getContentView());
		assertEquals(R.id.clear_call_logs, ((MenuItem) items.getAdapter().getItem(0)).getItemId());
		items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
		// The log is checked right after the tap with no wait, so the delete happens on that
		// click; only the list's refresh is waited for below.
		try (Cursor c = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null)) {
			assertEquals(0, c.getCount());
		}
		waitFor(() -> names(history).isEmpty());
	}
}
