/*
 * Builds DialerFragment's contact index from the Phones provider, then searches it the way the
 * dialer does. The test turns the typed text into a key sequence, walks the trie one key at a time
 * and collects the numbers under the node it reaches. Further tests cover ContactLoader on its
 * own: a cancelled load, the highlight ranges for a typed key string and the digit form of a name.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The dialer's number search: DialerFragment's loader thread (LoadContactNumberRunnable) builds the
 * trie from the address book's phone numbers, then the typed keys are walked the way
 * DialerFragment.filterContacts walks them.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactTrieTest {

	/** Address book with three phone numbers. */
	public static final class Phones extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * The uri, selection and order are ignored, so every query gets the same three rows. Each
		 * row is a number followed by a name, so the loader's projection must have exactly two
		 * columns in that order; any other column count makes addRow throw.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] {"+1 555-0100", "Jo Lee"});
			cursor.addRow(new Object[] {"555 0199", "Ann Kemp"});
			cursor.addRow(new Object[] {"0301 777", "Zoë Adams"});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private DialerFragment dialer;

	@Before
	public void loadIndex() {
		// Registering under the contacts authority sends the loader's address-book queries to
		// Phones instead of the real provider.
		Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY);
		dialer = new DialerFragment();
		dialer.contactLoader = ContactLoader.getInstance(RuntimeEnvironment.getApplication(), 1);
		// run() is called directly on the test thread, so the index is complete before any test
		// starts and no background thread has to be awaited.
		new LoadContactNumberRunnable(dialer).run();
	}

	/** DialerFragment.filterContacts' walk from the root along the typed keys. */
	private ArrayList search(String query) {
		// toKeySequence turns letters into keypad digits, so a query can be given as letters or as
		// digits.
		CharSequence keys = ContactLoader.toKeySequence(query);
		ContactTrieNode node = dialer.contactIndex.root;
		// The walk stops as soon as a key has no child, and then node is null.
		for (int pos = 0; node != null && pos < keys.length(); pos++) {
			node = node.findChild(keys.charAt(pos), false);
		}
		ArrayList ids = new ArrayList();
		// When the walk ends at null the list stays empty. When it ends on a node, collectIds
		// gathers the numbers stored at or below it.
		if (node != null) {
			dialer.contactIndex.collectIds(node, ids);
		}
		return ids;
	}

	@Test
	public void typedKeysFindNumbersByDigitsAndByNameFromAnyWord() {
		// loadIndex runs a full load before every test, so this value of the static counter does
		// not depend on what another test left behind.
		assertEquals(3, ContactLoader.loadState.get());
		// digits: "+1555" and "1555" reach the same number; "5550" both, also inside "+1 555-0100"
		assertEquals(Arrays.asList("+1 555-0100"), search("+1555"));
		// An exact list is compared here, so the order in which collectIds returns the numbers
		// matters as well as which numbers it returns.
		assertEquals(Arrays.asList("+1 555-0100", "555 0199"), search("5550"));
		// name keys: "533" is L-e-e of "Jo Lee", "5653" is J-o-L-e; "2" starts Ann and Adams
		assertEquals(Arrays.asList("+1 555-0100"), search("533"));
		assertEquals(Arrays.asList("+1 555-0100"), search("5653"));
		// Only membership is checked, so the order of the results and any further matches for "2"
		// don't affect this test.
		assertTrue(search("2").containsAll(Arrays.asList("555 0199", "0301 777")));
		// the accent of Zoë is dropped: Z-o-e is 963
		assertEquals(Arrays.asList("0301 777"), search("963"));
		// No number contains a 4 and no name holds g, h or i, so the walk falls off at the first
		// key.
		assertTrue(search("4444").isEmpty());
	}

	@Test
	public void cancelledLoadGivesNoIndex() {
		ContactLoader loader = ContactLoader.getInstance(RuntimeEnvironment.getApplication(), 1);
		// The cancel flag is set before load starts, so load returns null at once and leaves 2 in
		// loadState.
		loader.setCancelled(true);
		assertNull(loader.load());
		assertEquals(2, ContactLoader.loadState.get());
		// asking for the loader again, as a new dialer view does, lets it load
		assertTrue(ContactLoader.getInstance(RuntimeEnvironment.getApplication(), 1).load() != null);
	}

	@Test
	public void namesHighlightWhereTheKeysMatchWordStarts() {
		ArrayList<MatchRange> ranges = new ArrayList<MatchRange>();
		// "Jo Lee" normalises to "56 533". "56" covers characters 0 to 2 (J, o), and the remaining
		// "5" starts the next word at 3 to 4 (L). Ranges are end-exclusive offsets into the
		// original name.
		assertTrue(ContactLoader.matchRanges("Jo Lee", "565", ranges));
		assertEquals(2, ranges.size());
		assertEquals(0, ranges.get(0).start);
		assertEquals(2, ranges.get(0).end);
		assertEquals(3, ranges.get(1).start);
		assertEquals(4, ranges.get(1).end);
		// Each letter becomes its keypad digit and the space between words is kept, which lets a
		// match restart at any word.
		assertEquals("56 533", ContactLoader.normalizeName("Jo Lee"));
	}
}
