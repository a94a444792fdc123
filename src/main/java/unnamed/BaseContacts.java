/*
 * Base for contact syncing, plus static helpers. An instance holds session settings, a sync key
 * taken from device info, and a SyncEngine. startSync builds a SyncTask and an HTTP transport from
 * the engine's device info and launches a SyncWorker; getSyncProgress reads the engine's resend
 * position. The static helpers rotate a stored counter to raise one app notice per call, merge two
 * VCards with the second card winning, and offer blank-tolerant string checks, substring
 * replacement, character splitting and HTML escaping.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.io.IOException;
import java.util.Vector;

public class BaseContacts {
	public static ThreeButtonDialog sharedStore;
	/**
	 * Filled by the two-argument constructor; it stays null if getDeviceInfo throws or if the
	 * no-argument constructor is used.
	 */
	protected String syncKey = null;
	public static SixDegreezApplication app;
	protected AppSettings settings;

	
	public BaseContacts() {
		
	}

	/**
	 * Cycles through five app notices, one per call, using a counter stored in the "suggestfriend"
	 * preferences with mode 0. The counter is read and incremented, and the new value is saved
	 * unless it reached 5, in which case 0 is saved. For example, a stored 4 gives count 5, saves
	 * 0 and adds the invite notice, so the next call sees 1 again. The counter is committed before
	 * any notice is raised.
	 */
	public static void showSuggestionPrompt(Context c) {
		app = (SixDegreezApplication) c.getApplicationContext();
		SharedPreferences m_Prefs = c.getSharedPreferences(
				BaseContacts.prefFriendsSuggested, 0);
		SharedPreferences.Editor editor = m_Prefs.edit();
		int count = m_Prefs.getInt(BaseContacts.counterString, 0);
		count++;
		editor.putInt(BaseContacts.counterString, count >= 5 ? 0 : count);
		editor.commit();
		if (app != null) {
			switch(count) {
			case 1: app.addSocialNotice(true);
					break;
			case 2: app.notifyHandlersSync();
					break;
			case 3:	app.addFriendSuggestionNotice(true);	
					break;
			case 4: app.addVerifyContactsNotice();
					break;
			case 5: app.addInviteNotice();
					break;
			}
		}
	}

	public static final String counterString = "counter";
	public static final String prefFriendsSuggested = "suggestfriend";

	/**
	 * settings is assigned before the call that may throw, so it is kept even when getDeviceInfo
	 * fails; that failure is only logged.
	 */
	public BaseContacts(Context context, AppSettings session) {
		try {
			settings = session;
			syncKey = AppSettings.getDeviceInfo(context);
		} catch (Exception x) {
			Logger.error(x.getMessage());
		}
	}
	/**
	 * vCard2 wins wherever it has a value: organization, title, address, note and photo come from
	 * vCard2 unless blank. The three name parts move together, chosen only by whether vCard2's
	 * full name is blank. Home and work addresses always come from vCard1, even when blank.
	 */
	public static VCard mergeContacts(VCard vCard1, VCard vCard2) {
		VCard output = new VCard();
		String vcard_name = null;
		String vcard_fname = null;
		String vcard_lname = null;
		if (isBlank(vCard2.getFullName())) {
			vcard_name = vCard1.getFullName();
			vcard_fname = vCard1.getGivenName();
			vcard_lname = vCard1.getFamilyName();
		} else {
			vcard_name = vCard2.getFullName();
			vcard_fname = vCard2.getGivenName();
			vcard_lname = vCard2.getFamilyName();

		}
		output.setFullName(vcard_name);
		output.setGivenName(vcard_fname);
		output.setFamilyName(vcard_lname);
		// Phones, emails, X values and event dates merge the same way: all of vCard2's entries
		// first, then each vCard1 entry that vCard2 lacks, with its type or key from the same
		// index so the parallel lists stay aligned. For example, vCard2 [A] and vCard1 [A, B] give
		// [A, B]. Duplicates inside vCard1 are kept.
		output.getPhones().addAll(vCard2.getPhones());
		output.getPhoneTypes().addAll(vCard2.getPhoneTypes());
		for (int i = 0; i < vCard1.getPhones().size(); i++) {
			if (!vCard2.getPhones().contains(vCard1.getPhones().get(i))) {
				output.getPhones().add(vCard1.getPhones().get(i));
				output.getPhoneTypes().add(vCard1.getPhoneTypes().get(i));
			}
		}
		output.getEmails().addAll(vCard2.getEmails());
		output.getEmailTypes().addAll(vCard2.getEmailTypes());
		for (int i = 0; i < vCard1.getEmails().size(); i++) {
			if (!vCard2.getEmails().contains(vCard1.getEmails().get(i))) {
				output.getEmails().add(vCard1.getEmails().get(i));
				output.getEmailTypes().add(vCard1.getEmailTypes().get(i));
			}
		}
		output.getXValues().addAll(vCard2.getXValues());
		output.getXKeys().addAll(vCard2.getXKeys());
		for (int i = 0; i < vCard1.getXValues().size(); i++) {
			if (!vCard2.getXValues().contains(vCard1.getXValues().get(i))) {
				output.getXValues().add(vCard1.getXValues().get(i));
				output.getXKeys().add(vCard1.getXKeys().get(i));
			}
		}
		output.getEventDates().addAll(vCard2.getEventDates());
		output.getEventTypes().addAll(vCard2.getEventTypes());
		for (int i = 0; i < vCard1.getEventDates().size(); i++) {
			if (!vCard2.getEventDates().contains(vCard1.getEventDates().get(i))) {
				output.getEventDates().add(vCard1.getEventDates().get(i));
				output.getEventTypes().add(vCard1.getEventTypes().get(i));
			}
		}
		String orgn = isBlank(vCard2.getOrganization()) ? vCard1
				.getOrganization() : vCard2.getOrganization();
		String title = isBlank(vCard2.getTitle()) ? vCard1.getTitle() : vCard2
				.getTitle();
		String address = isBlank(vCard2.getAddress()) ? vCard1.getAddress()
				: vCard2.getAddress();
		String homeAddr = vCard1.getHomeAddress();
		String workAddr = vCard1.getWorkAddress();
		String note = isBlank(vCard2.getNote()) ? vCard1.getNote() : vCard2
				.getNote();
		String photo = isBlank(vCard2.getPhoto()) ? vCard1.getPhoto() : vCard2
				.getPhoto();
		output.setOrganization(orgn);
		output.setTitle(title);
		output.setAddress(address);
		output.setHomeAddress(homeAddr);
		output.setWorkAddress(workAddr);
		output.setPhoto(photo);
		output.setNote(note);
		return output;
	}

	public SyncEngine syncData;
	HttpTransport syncContext;
	SyncTask syncer;

	public static boolean isHoneycombOrLater() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB);
	}

	public FileRecord getStore() {
		return null;
	}

	public void setSyncData(SyncEngine data) {
		syncData = data;
	}

	/**
	 * Returns the engine's resendPos, or 0 when no engine has been set.
	 */
	public long getSyncProgress() {
		long total = 0;
		if (syncData != null)
			total = syncData.resendPos;
		return total;
	}

	public BaseContacts getDelegate() {
		return null;
	}

	public SyncEngine getSyncData() {
		return syncData;
	}

	public String getLabel() {
		return null;
	}
	/**
	 * Does nothing without an engine. A cancelled connection throws before the counters are reset
	 * or any worker exists. Otherwise the task's counters are reset, the start time is recorded,
	 * the engine and transport are linked, and a new SyncWorker is executed.
	 */
	public void startSync(ConnectionCache con) throws IOException,
	ServerUpgradingException, SyncFailureException, SyncAbortException, SyncStateException {
		if (syncData != null) {
			syncer = new SyncTask(syncData.context.deviceInfo.timestamp, con);
			
			ServerUrl context = new ServerUrl(syncData.context.deviceInfo.getSyncUrl());
			syncContext = new HttpTransport();
			syncContext.serverUrl = context;
			if (syncer.connection.cancelled) {
				throw new ServerUpgradingException("Sync Cancelled");
			}
			syncer.processedCount = 0;
			syncer.failedCount = 0;
			syncer.startTime = System.currentTimeMillis();
			syncer.engine = syncData;
			syncer.mapper.transport = syncContext;
			syncer.worker = new SyncWorker(syncer, syncer.connection);
			syncer.worker.execute();
		}
	}

	
	public static boolean isKitKatOrLater() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return true;
		}
		return false;
	}

	/**
	 * isMeaningful and isUsable run the same test: the value must be non-blank and not the text
	 * "null" in any case. So "NULL" and "  " fail, while " x " passes.
	 */
	public static boolean isMeaningful(String input) {
		return (!isBlank(input) && !input.equalsIgnoreCase("null"));
	}

	public static boolean isUsable(String value) {
		return !isBlank(value) && !value.equalsIgnoreCase("null");
	}

	/**
	 * After each match the scan resumes past it, so inserted text is never rescanned. For example,
	 * ("a&b", "&", "&amp;") returns "a&amp;b".
	 */
	public static String replaceAll(String input, String srcString,
			String repString) {
		int index;
		StringBuffer sb = new StringBuffer();
		while ((index = input.indexOf(srcString)) != -1) {
			sb.append(input.substring(0, index) + repString);
			input = input.substring(index + srcString.length());
		}
		sb.append(input);
		return sb.toString();
	}

	/**
	 * Splits at every character found in separateChar, treating it as a set of single-character
	 * separators. Empty pieces are kept, and the result always has one more element than the
	 * number of separators. For example, "a,b;;c" with ",;" finds positions 1, 3 and 4 and gives
	 * ["a", "b", "", "c"]; "a," gives ["a", ""]; with no separator, the whole input is the only
	 * element.
	 */
	public static String[] splitByChars(String input, String separateChar) {

		// Holds the positions in the String at which the split must happen
		Vector splitsVector = new Vector(10);

		int index = 0;
		int length = input.length();

		for (int i = 0; i < length; i++) {
			index = separateChar.indexOf(input.charAt(i));
			if (index != -1) {
				splitsVector.addElement(new Integer(i));
			}
		}

		int j = splitsVector.size();
		String[] splitArray = new String[j + 1];
		int startSplit = 0;

		if (j == 0) {
			index = 0;
		} else {
			splitArray[startSplit++] = input.substring(0,
					((Integer) splitsVector.elementAt(0)).intValue());
			for (index = 1; index < j; index++) {
				splitArray[startSplit++] = input.substring(
						((Integer) splitsVector.elementAt(index - 1))
								.intValue() + 1,
						((Integer) splitsVector.elementAt(index)).intValue());
			}
			int lastslash = ((Integer) splitsVector.elementAt(index - 1))
					.intValue() + 1;
			if (lastslash < input.length()) {
				input = input.substring(lastslash);
			} else {
				input = "";
			}
		}
		splitArray[startSplit] = input;
		return splitArray;
	}

	/**
	 * null equals null and "", and null differs from any other string. Non-null values are
	 * compared after lowercasing. Nothing is trimmed, so null and " " are unequal.
	 */
	public static boolean equalsIgnoreCaseNullSafe(String value1, String value2) {
		if (value1 == null && value2 == null) {
			return true;
		}
		if (value1 == null && value2.equals("") || value2 == null
				&& value1.equals("")) {
			return true;
		}
		if (value1 == null || value2 == null) {
			return false;
		}
		if (value1.toLowerCase().equals(value2.toLowerCase())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True for null or for text that is empty after trim, such as " \t". isEmpty and isNullOrEmpty
	 * delegate here.
	 */
	public static boolean isBlank(String val) {
		if (val == null) {
			return true;
		} else {
			val = val.trim();
			if (val.equals("")) {
				return true;
			} else {
				return false;
			}
		}
	}

	public static boolean isEmpty(String val) {
		return isBlank(val);
	}

	public static boolean isNullOrEmpty(String val) {
		return isBlank(val);
	}

	public static boolean contains2(String mainString, String substring) {
		if (mainString.indexOf(substring) == -1) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * "&" goes first so the entities added afterwards are not escaped again. Example: "<" becomes
	 * "&lt;" and not "&amp;lt;".
	 */
	public static String escapeHtml(String content) {
		String str = content;
		str = replaceAll(str, "&", "&amp;");
		str = replaceAll(str, "<", "&lt;");
		str = replaceAll(str, ">", "&gt;");
		str = replaceAll(str, "\"", "&quot;");
		str = replaceAll(str, "'", "&#39;");
		return str;
	}

	/**
	 * "&amp;" goes first, so "&amp;lt;" ends as "<". "%20" is also decoded, although escapeHtml
	 * never produces it.
	 */
	public static String unescapeHtml(String content) {
		String str = content;
		str = replaceAll(str, "&amp;", "&");
		str = replaceAll(str, "&lt;", "<");
		str = replaceAll(str, "&gt;", ">");
		str = replaceAll(str, "&quot;", "\"");
		str = replaceAll(str, "&#39;", "'");
		str = replaceAll(str, "%20", " ");
		return str;
	}

	public String getName() {
		return null;
	}

	public ItemRecord getHelper() {
		return null;
	}

	public ImageCache getItems() {
		return null;
	}

}
