/*
 * Reads every phone number with its display name from the contacts provider, turns both into
 * dial-pad digit strings, and files each number in a ContactTrie. Typed keys then find a number
 * from any of its digit positions or from any word start of its name. The same normalizeName and
 * toKeySequence map both the index and the typed query, so the two always agree. matchRanges
 * applies the same word-start rule to a single name to find the parts to highlight. Loaders are
 * kept per id in a static map, and one static state tracks the progress of the latest load.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds the dialer's T9 index: every phone number of the address book is filed in a ContactTrie
 * under its digits, from each digit on, and under the dial-pad keys of its contact's name, from
 * each word start on.
 * The trie's ids are the numbers as stored, which the dialer's list matches against
 * Phone.NUMBER. Also holds the key mapping the list uses to highlight names.
 */
public final class ContactLoader {

	/**
	 * 0 idle, 1 loading, 2 cancelled, 3 loaded.
	 */
	static final AtomicInteger loadState = new AtomicInteger(0);

	/** Letters a to z on the dial pad: "abc" is 2 ... "wxyz" is 9. */
	private static final String KEYS = "22233344455566677778889999";

	/**
	 * Loaders by id, guarded by the class lock that getInstance holds.
	 */
	private static final HashMap<Integer, ContactLoader> instances = new HashMap<Integer, ContactLoader>();

	private Context context;
	/**
	 * Volatile, so a setCancelled call from another thread is seen by load's loop at its next row.
	 */
	private volatile boolean cancelled;

	private ContactLoader() {
	}

	/**
	 * The loader registered under id, created on first use. Asking for it again clears an earlier
	 * cancel, so a new dialer view can load again.
	 */
	public static synchronized ContactLoader getInstance(Context context, int id) {
		ContactLoader loader = instances.get(id);
		if (loader == null) {
			loader = new ContactLoader();
			instances.put(id, loader);
		}
		// Keeps the application context, not the caller's, because the static map holds the loader
		// for good.
		loader.context = context.getApplicationContext();
		loader.cancelled = false;
		return loader;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	/**
	 * Reads all phone numbers and indexes them. Returns null, with state 2, when cancelled
	 * meanwhile.
	 */
	public ContactTrie load() {
		loadState.set(1);
		ContactTrie trie = new ContactTrie();
		// Only two columns are read, and getString(0) and getString(1) below depend on this order.
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
				new String[] {Phone.NUMBER, Phone.DISPLAY_NAME}, null, null, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					// The flag is checked once per row, so a cancel stops the load at the next
					// row; the finally block still closes the cursor.
					if (cancelled) {
						loadState.set(2);
						return null;
					}
					String number = cursor.getString(0);
					if (BaseContacts.isBlank(number)) {
						continue;
					}
					// "+1 555 7011" is filed under 15557011, 5557011 and so on, so typed digits match inside it.
					CharSequence digits = toKeySequence(number);
					for (int i = 0; i < digits.length(); i++) {
						trie.add(digits.subSequence(i, digits.length()), number);
					}
					String name = cursor.getString(1);
					if (!BaseContacts.isBlank(name)) {
						// "Jo Lee" is filed under 56533 and 533.
						String keys = normalizeName(name);
						for (int i = 0; i < keys.length(); i++) {
							// A word start is a key whose previous character is not a key, as
							// after a space.
							if (isKey(keys.charAt(i)) && (i == 0 || !isKey(keys.charAt(i - 1)))) {
								// toKeySequence drops the spaces between words, so each entry runs
								// from the word start to the end of the name.
								trie.add(toKeySequence(keys.substring(i)), number);
							}
						}
					}
				}
			} finally {
				cursor.close();
			}
		}
		// A null cursor also ends in state 3, with an empty trie.
		loadState.set(3);
		return trie;
	}

	/**
	 * Dial-pad keys of what was typed: digits stay, letters become their key, anything else
	 * (+, *, #, blanks) is dropped.
	 */
	public static CharSequence toKeySequence(String query) {
		StringBuilder keys = new StringBuilder();
		String normalized = normalizeName(query);
		for (int i = 0; i < normalized.length(); i++) {
			char c = normalized.charAt(i);
			// normalizeName has already turned letters into digits, so keeping only digits keeps
			// both the typed digits and the letters.
			if (c >= '0' && c <= '9') {
				keys.append(c);
			}
		}
		return keys.toString();
	}

	/**
	 * The name with each letter replaced by its dial-pad key and accents dropped; other
	 * characters stay, so positions match the name's ("Zoë Lee" gives "963 533").
	 */
	public static String normalizeName(String name) {
		StringBuilder out = new StringBuilder(name.length());
		for (int i = 0; i < name.length(); i++) {
			// NFD splits an accented letter into its base letter and a mark, and char 0 keeps the
			// base, so ë becomes e.
			char c = Character.toLowerCase(Normalizer.normalize(String.valueOf(name.charAt(i)),
					Normalizer.Form.NFD).charAt(0));
			// Anything outside a to z after that, such as digits, spaces or other scripts, is
			// copied unchanged.
			out.append(c >= 'a' && c <= 'z' ? KEYS.charAt(c - 'a') : c);
		}
		return out.toString();
	}

	/**
	 * Matches the typed keys against the starts of the name's words in order, as the trie does
	 * ("565" matches "Jo Lee" as J, o, L). On a match, ranges gets the matched parts.
	 */
	public static Boolean matchRanges(String name, String filter, ArrayList<MatchRange> ranges) {
		String keys = normalizeName(name);
		// Only the filter's keys are compared, so "+5 6" and "56" match alike. A filter with no
		// keys matches at once and adds no ranges.
		return matchFrom(keys, 0, toKeySequence(filter).toString(), 0, ranges);
	}

	private static boolean matchFrom(String keys, int from, String filter, int done,
			ArrayList<MatchRange> ranges) {
		// The whole filter is consumed: success, with no further range to add.
		if (done == filter.length()) {
			return true;
		}
		for (int start = from; start < keys.length(); start++) {
			// Each part must begin at a word start, so after one part ends inside a word, the next
			// part never continues in that same word.
			if (!isKey(keys.charAt(start)) || (start > 0 && isKey(keys.charAt(start - 1)))) {
				continue;
			}
			int end = start;
			// Extends the run while the name's keys equal the next filter keys; a space or other
			// non-key ends the run.
			while (end < keys.length() && done + end - start < filter.length()
					&& keys.charAt(end) == filter.charAt(done + end - start)) {
				end++;
			}
			// Longest prefix of this word first, then shorter ones leaving more for later words.
			for (; end > start; end--) {
				if (matchFrom(keys, end, filter, done + end - start, ranges)) {
					// Ranges are added only on the way back from success, and inserting at 0 puts
					// them in name order; a failed match leaves ranges untouched. For example,
					// "565" against "56 533" gives [0,2) and then [3,4).
					ranges.add(0, new MatchRange(start, end));
					return true;
				}
			}
		}
		return false;
	}

	private static boolean isKey(char c) {
		return c >= '0' && c <= '9';
	}
}
