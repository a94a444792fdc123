/*
 * Serves contacts and call-log reads and writes from one in-memory SQLite database, so tests can
 * drive code that uses those providers through a ContentResolver. A query maps its URI onto a
 * table, view or subquery, builds a where clause whose ? values are kept in text order, then ANDs
 * on the caller's selection. Raw-contact and data writes gather the affected raw ids first, change
 * the rows, then call touch to recompute display names, dirty and version. Each write ends in
 * notifyChange.
 */
package co.selbera.sixdegrees.android;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.CallLog;
import android.provider.ContactsContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Test stand-in for the device's contacts and call-log providers, which Robolectric does not have
 * (a query on com.android.contacts answers null there). A small SQLite model of the platform's:
 * raw_contacts and data tables; one contact per raw contact unless an aggregation exception keeps
 * two together; the Contacts, RawContacts, Data (phones, e-mails), filter, lookup, phone-lookup,
 * photo, settings, profile and photo-dimension URIs the app reads; dirty/deleted flags as the
 * platform keeps them for sync adapters; and call_log/calls. {@link #install()} registers it.
 */
public class TestContactsProvider extends ContentProvider {

	/**
	 * The mimetype strings that data rows are stored under and matched by, both in the views and
	 * in the where clauses built below.
	 */
	public static final String NAME = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;
	public static final String PHONE = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
	public static final String EMAIL = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;
	public static final String PHOTO = ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE;

	/**
	 * SQL that strips spaces, hyphens, parentheses, plus signs and dots from data1. A stored "+1
	 * (555) 010-0100" therefore compares as "15550100100" with the digits of a phone_lookup path;
	 * any other character stays.
	 */
	private static final String DIGITS = "replace(replace(replace(replace(replace(replace(data1,' ',''),'-',''),'(',''),')',''),'+',''),'.','')";

	/**
	 * Made in onCreate, so each install() builds a new provider that starts from empty tables.
	 */
	private SQLiteDatabase db;

	/** Registers a fresh provider for com.android.contacts and call_log; returns it. */
	public static TestContactsProvider install() {
		TestContactsProvider provider = Robolectric.setupContentProvider(TestContactsProvider.class, ContactsContract.AUTHORITY);
		// The same instance also serves the call-log authority, so both share db; each method
		// therefore tests the authority before it looks at the path.
		ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, provider);
		return provider;
	}

	/** Adds a phone contact (no account) as the contacts app would; returns its contact id. */
	public static long addContact(String given, String family, String phone, String email) {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// Even an empty insert gets dirty = 1 and its own contact_id from insert, so every raw
		// contact starts as a one-member contact.
		long raw = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
		ContentValues name = new ContentValues();
		name.put("raw_contact_id", raw);
		name.put("mimetype", NAME);
		name.put("data2", given);
		name.put("data3", family);
		// data1 is left unset, so touch builds it from the parts: given "Ann" and family "Lee"
		// give "Ann Lee", which also becomes the display name.
		resolver.insert(ContactsContract.Data.CONTENT_URI, name);
		if (phone != null) {
			ContentValues row = new ContentValues();
			row.put("raw_contact_id", raw);
			row.put("mimetype", PHONE);
			row.put("data1", phone);
			row.put("data2", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
			resolver.insert(ContactsContract.Data.CONTENT_URI, row);
		}
		if (email != null) {
			ContentValues row = new ContentValues();
			row.put("raw_contact_id", raw);
			row.put("mimetype", EMAIL);
			row.put("data1", email);
			row.put("data2", ContactsContract.CommonDataKinds.Email.TYPE_HOME);
			resolver.insert(ContactsContract.Data.CONTENT_URI, row);
		}
		return contactIdOf(raw);
	}

	/** The contact id a raw contact belongs to. */
	public static long contactIdOf(long rawId) {
		// This goes through query and view_raw_contacts, which keeps deleted rows. rawId must name
		// an existing row, since the cursor is read straight after moveToFirst.
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawId), new String[] {"contact_id"}, null, null, null)) {
			c.moveToFirst();
			return c.getLong(0);
		}
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		StringBuilder data = new StringBuilder();
		// data1 to data14 hold text; data15 is declared apart as a BLOB because photo rows keep
		// their bytes there.
		for (int i = 1; i <= 14; i++)
			data.append(", data").append(i).append(" TEXT");
		db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, account_name TEXT,"
				+ " account_type TEXT, data_set TEXT, sourceid TEXT, version INTEGER DEFAULT 1, dirty INTEGER DEFAULT 0,"
				+ " deleted INTEGER DEFAULT 0, starred INTEGER DEFAULT 0, times_contacted INTEGER DEFAULT 0, last_time_contacted INTEGER,"
				+ " custom_ringtone TEXT, send_to_voicemail INTEGER DEFAULT 0, aggregation_mode INTEGER DEFAULT 0, display_name TEXT,"
				+ " sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT,"
				+ " is_primary INTEGER DEFAULT 0, is_super_primary INTEGER DEFAULT 0, data_version INTEGER DEFAULT 0" + data
				+ ", data15 BLOB, data_sync1 TEXT, data_sync2 TEXT, data_sync3 TEXT, data_sync4 TEXT)");
		db.execSQL("CREATE TABLE settings (account_name TEXT, account_type TEXT, data_set TEXT, ungrouped_visible INTEGER, should_sync INTEGER)");
		db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER, duration INTEGER,"
				+ " type INTEGER, name TEXT, numbertype INTEGER, numberlabel TEXT, new INTEGER DEFAULT 1, is_read INTEGER DEFAULT 0)");
		// Photo data row of a contact, if any.
		String photo = "(SELECT d._id FROM data d JOIN raw_contacts p ON d.raw_contact_id = p._id WHERE p.contact_id = r.contact_id"
				+ " AND d.mimetype = '" + PHOTO + "' AND d.data15 IS NOT NULL LIMIT 1)";
		// One row per contact_id over raw contacts not marked deleted, so a contact vanishes once
		// all its raw contacts are deleted. starred takes the maximum and times_contacted the sum.
		// lookup is "0r" plus the id, e.g. "0r5" for contact 5.
		db.execSQL("CREATE VIEW contacts_base AS SELECT contact_id AS _id, '0r' || contact_id AS lookup, display_name,"
				+ " display_name AS display_name_alt, display_name AS sort_key, display_name AS sort_key_alt, 40 AS display_name_source,"
				+ " NULL AS phonetic_name, max(starred) AS starred, sum(times_contacted) AS times_contacted,"
				+ " max(last_time_contacted) AS last_time_contacted, custom_ringtone, send_to_voicemail, min(_id) AS name_raw_contact_id,"
				+ photo + " AS photo_id, NULL AS photo_file_id, (SELECT count(*) > 0 FROM data d JOIN raw_contacts p ON d.raw_contact_id = p._id"
				+ " WHERE p.contact_id = r.contact_id AND d.mimetype = '" + PHONE + "') AS has_phone_number, 1 AS in_visible_group,"
				+ " 1 AS in_default_directory, 0 AS is_user_profile, 0 AS pinned, NULL AS contact_presence, NULL AS contact_status,"
				+ " NULL AS contact_chat_capability, 0 AS contact_last_updated_timestamp FROM raw_contacts r WHERE deleted = 0 GROUP BY contact_id");
		// photo_uri and photo_thumb_uri are the contacts/<id>/photo path only when a photo row
		// with bytes exists; query and openFile resolve that path to the photo data row.
		db.execSQL("CREATE VIEW view_contacts AS SELECT *, CASE WHEN photo_id IS NULL THEN NULL ELSE 'content://com.android.contacts/contacts/'"
				+ " || _id || '/photo' END AS photo_uri, CASE WHEN photo_id IS NULL THEN NULL ELSE 'content://com.android.contacts/contacts/'"
				+ " || _id || '/photo' END AS photo_thumb_uri FROM contacts_base");
		// There is no deleted filter here, so raw-contact reads and rawIds also see rows that only
		// carry deleted = 1.
		db.execSQL("CREATE VIEW view_raw_contacts AS SELECT *, display_name AS display_name_alt, display_name AS sort_key,"
				+ " display_name AS sort_key_alt, 40 AS display_name_source FROM raw_contacts");
		// The LEFT JOIN keeps the data of raw contacts whose contact has no view row, with the
		// contact columns null, so such rows can still be read, updated and deleted.
		db.execSQL("CREATE VIEW view_data AS SELECT d.*, d._id AS data_id, r.contact_id, r.account_name, r.account_type, r.data_set, r.sourceid,"
				+ " r.version, r.dirty, r.deleted, r.sync1, r.sync2, r.sync3, r.sync4, r.display_name, c.lookup, c.starred, c.photo_id,"
				+ " c.photo_uri, c.photo_thumb_uri, c.has_phone_number, c.times_contacted, c.last_time_contacted, c.in_visible_group,"
				+ " c.custom_ringtone, c.send_to_voicemail, c.sort_key, c.display_name_alt, c.display_name_source"
				+ " FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id LEFT JOIN view_contacts c ON c._id = r.contact_id");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> path = uri.getPathSegments();
		String first = path.isEmpty() ? "" : path.get(0);
		String table;
		String where = null;
		// The values of the clauses built here, in the order their ? stand in the statement.
		List<String> args = new ArrayList<>();
		if (CallLog.AUTHORITY.equals(uri.getAuthority())) {
			table = "calls";
		} else if (first.equals("contacts") || first.equals("profile")) {
			table = "view_contacts";
			// A profile URI gets the contacts columns but where 0, so its cursor is always empty.
			if (first.equals("profile")) {
				where = "0";
			} else if (path.size() >= 3 && path.get(1).equals("filter")) {
				// The filter term, with the quotes and % the app may wrap it in, matched inside names.
				where = "display_name LIKE ?";
				// E.g. contacts/filter/'Ann%' becomes %Ann%, which matches any display name
				// containing Ann.
				args.add("%" + path.get(2).replace("'", "").replace("%", "") + "%");
			} else if (path.size() >= 3 && path.get(1).equals("lookup") || path.size() >= 2 && path.get(1).equals("as_vcard")) {
				where = "lookup = ?";
				// && binds before ||, so this branch is taken for lookup/<key> with a third
				// segment, or for as_vcard. The key is compared with the view's "0r"<id> form.
				args.add(path.get(2));
			} else if (path.size() >= 3 && (path.get(2).equals("photo") || path.get(2).equals("data"))) {
				table = "view_data";
				where = "contact_id = ?" + (path.get(2).equals("photo") ? " AND _id = (SELECT photo_id FROM view_contacts WHERE _id = ?)" : "");
				// contacts/3/photo binds "3" twice, once for contact_id and once for the photo_id
				// subquery; contacts/3/data binds it once and returns every data row of contact 3.
				args.addAll(path.get(2).equals("photo") ? Arrays.asList(path.get(1), path.get(1)) : Arrays.asList(path.get(1)));
			} else if (path.size() >= 2) {
				where = "_id = ?";
				args.add(path.get(1));
			}
		} else if (first.equals("raw_contacts")) {
			// raw_contacts/<id>/<anything> reads that raw contact's data rows; raw_contacts/<id>
			// reads the one row.
			table = "view_raw_contacts";
			if (path.size() >= 3) {
				table = "view_data";
				where = "raw_contact_id = ?";
				args.add(path.get(1));
			} else if (path.size() == 2) {
				where = "_id = ?";
				args.add(path.get(1));
			}
		} else if (first.equals("data")) {
			table = "view_data";
			if (path.size() >= 2) {
				where = path.get(1).equals("phones") || path.get(1).equals("emails") ? "mimetype = ?" : "_id = ?";
				args.add(path.get(1).equals("phones") ? PHONE : path.get(1).equals("emails") ? EMAIL : path.get(1));
			}
		} else if (first.equals("phone_lookup")) {
			// Only digits are kept, so "+1 555-0100" becomes "15550100".
			String digits = path.get(1).replaceAll("[^0-9]", "");
			// Matches phone rows of undeleted raw contacts whose stripped number equals the
			// digits, or whose last seven digits agree when the lookup has at least seven. Stored
			// "555-0100" (5550100) matches 15550100 the second way.
			table = "(SELECT contact_id AS _id, display_name, lookup, starred, photo_id, photo_uri, photo_thumb_uri, has_phone_number,"
					+ " in_visible_group, custom_ringtone, send_to_voicemail, times_contacted, last_time_contacted, data1 AS number,"
					+ " data2 AS type, data3 AS label, data4 AS normalized_number, contact_id, _id AS data_id FROM view_data WHERE mimetype = ?"
					+ " AND deleted = 0 AND (" + DIGITS + " = ? OR (length(?) >= 7 AND substr(" + DIGITS + ", -7) = substr(?, -7))))";
			// One value per ? in text order: the mimetype, the equality, the length test and the
			// suffix test.
			args.addAll(Arrays.asList(PHONE, digits, digits, digits));
		} else if (first.equals("settings")) {
			table = "settings";
		} else if (first.equals("photo_dimensions")) {
			MatrixCursor dims = new MatrixCursor(new String[] {"display_max_dim", "thumbnail_max_dim"});
			dims.addRow(new Object[] {720, 96});
			return dims;
		} else {
			throw new IllegalArgumentException("unknown uri " + uri);
		}
		// The account query parameters of raw-contact and data URIs narrow the rows, as the platform does.
		for (String account : new String[] {"account_name", "account_type"})
			if (uri.getQueryParameter(account) != null && (first.equals("raw_contacts") || first.equals("data"))) {
				where = (where == null ? "" : "(" + where + ") AND ") + account + " = ?";
				// The value follows the path's values, as its ? comes later in the clause. Only
				// raw_contacts and data URIs reach this, so contacts URIs ignore account
				// parameters.
				args.add(uri.getQueryParameter(account));
			}
		// The built clause comes first in the text, so its values precede the caller's
		// selectionArgs in args.
		if (where != null)
			selection = selection == null || selection.isEmpty() ? where : "(" + where + ") AND (" + selection + ")";
		if (selectionArgs != null)
			args.addAll(Arrays.asList(selectionArgs));
		// table may be the phone_lookup subquery, which db.query places after FROM; an empty args
		// list is passed as null.
		Cursor cursor = db.query(table, projection, selection, args.isEmpty() ? null : args.toArray(new String[0]), null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String first = uri.getPathSegments().get(0);
		boolean syncAdapter = isSyncAdapter(uri);
		long id;
		if (CallLog.AUTHORITY.equals(uri.getAuthority())) {
			id = db.insert("calls", null, values);
		} else if (first.equals("raw_contacts")) {
			values = new ContentValues(values);
			if (!syncAdapter)
				values.put("dirty", 1);
			id = db.insert("raw_contacts", null, values);
			// Each new raw contact becomes its own contact, with contact_id = _id; only an
			// aggregation exception joins it to another.
			db.execSQL("UPDATE raw_contacts SET contact_id = _id WHERE _id = ?", new Object[] {id});
		} else if (first.equals("data")) {
			id = db.insert("data", null, values);
			// values without raw_contact_id give null here, and touch then does nothing.
			touch(values.getAsLong("raw_contact_id"), syncAdapter);
		} else if (first.equals("settings")) {
			id = db.insert("settings", null, values);
		} else {
			throw new IllegalArgumentException("unknown uri " + uri);
		}
		notifyChange(uri);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		List<String> path = uri.getPathSegments();
		String first = path.get(0);
		int count;
		if (CallLog.AUTHORITY.equals(uri.getAuthority())) {
			count = db.update("calls", values, selection, selectionArgs);
		} else if (first.equals("aggregation_exceptions")) {
			long one = values.getAsLong("raw_contact_id1"), two = values.getAsLong("raw_contact_id2");
			// KEEP_TOGETHER moves every raw contact of two's contact into one's contact. With raw
			// 4 and raw 7 each on its own, id1 = 4 and id2 = 7 leave contact 4 holding both. Any
			// other type gives raw two its own contact again.
			if (values.getAsInteger("type") == ContactsContract.AggregationExceptions.TYPE_KEEP_TOGETHER)
				db.execSQL("UPDATE raw_contacts SET contact_id = (SELECT contact_id FROM raw_contacts WHERE _id = ?) WHERE contact_id ="
						+ " (SELECT contact_id FROM raw_contacts WHERE _id = ?)", new Object[] {one, two});
			else
				db.execSQL("UPDATE raw_contacts SET contact_id = _id WHERE _id = ?", new Object[] {two});
			// Reported as one row whatever changed; no dirty flag or version is touched.
			count = 1;
		} else if (first.equals("settings")) {
			count = db.update("settings", values, selection, selectionArgs);
		} else {
			// Ids are gathered before the update, because the update may change the columns the
			// selection tests.
			String ids = rawIds(uri, selection, selectionArgs);
			if (first.equals("data")) {
				// Rows are chosen through view_data, so a selection may test joined columns such
				// as contact_id or account_type. A data/<id> URI ignores the caller's selection.
				String rows = "_id IN (SELECT _id FROM view_data WHERE " + (path.size() >= 2 ? "_id = ?" : selection == null ? "1" : selection) + ")";
				count = db.update("data", values, rows, path.size() >= 2 ? new String[] {path.get(1)} : selectionArgs);
				// An empty ids string splits into one empty string, hence the isEmpty test.
				for (String raw : ids.split(","))
					if (!raw.isEmpty())
						touch(Long.valueOf(raw), isSyncAdapter(uri));
			} else {
				values = new ContentValues(values);
				// Only a non-sync raw_contacts update that does not set dirty itself gets dirty =
				// 1. A contacts URI writes its values to every raw contact of that contact,
				// without dirty.
				if (!isSyncAdapter(uri) && first.equals("raw_contacts") && !values.containsKey("dirty"))
					values.put("dirty", 1);
				// With no ids the clause is _id IN (), which SQLite accepts and which matches
				// nothing.
				count = db.update("raw_contacts", values, idIn(ids), idArgs(ids));
			}
		}
		notifyChange(uri);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String first = uri.getPathSegments().get(0);
		int count;
		if (CallLog.AUTHORITY.equals(uri.getAuthority())) {
			count = db.delete("calls", selection, selectionArgs);
		} else if (first.equals("settings")) {
			count = db.delete("settings", selection, selectionArgs);
		} else if (first.equals("data")) {
			// Collected before the delete, while the rows still exist.
			String ids = rawIds(uri, selection, selectionArgs);
			count = db.delete("data", "_id IN (SELECT _id FROM view_data WHERE " + (uri.getPathSegments().size() >= 2
					? "_id = ?)" : (selection == null ? "1" : selection) + ")"),
					uri.getPathSegments().size() >= 2 ? new String[] {uri.getPathSegments().get(1)} : selectionArgs);
			// touch recomputes each display name from what is left; once the name row is gone it
			// falls back to an organization, e-mail or phone data1, or else ''.
			for (String raw : ids.split(","))
				if (!raw.isEmpty())
					touch(Long.valueOf(raw), isSyncAdapter(uri));
		} else {
			String ids = rawIds(uri, selection, selectionArgs);
			// As the platform: a sync adapter, or a contact of no account, removes the rows; others only mark them deleted.
			String gone = idIn(ids) + (isSyncAdapter(uri) ? "" : " AND account_type IS NULL");
			// Data goes first, while the raw rows its subquery looks for still exist.
			db.execSQL("DELETE FROM data WHERE raw_contact_id IN (SELECT _id FROM raw_contacts WHERE " + gone + ")", idArgs(ids));
			count = db.delete("raw_contacts", gone, idArgs(ids));
			ContentValues mark = new ContentValues();
			mark.put("deleted", 1);
			mark.put("dirty", 1);
			// The rows that survived, those with an account deleted by a non-sync caller, are
			// flagged deleted and dirty and so leave contacts_base. A sync-adapter delete leaves
			// none to flag. count adds both parts.
			count += db.update("raw_contacts", mark, idIn(ids), idArgs(ids));
		}
		notifyChange(uri);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Reads data15 through query, so contacts/<id>/photo resolves to that contact's photo row;
		// mode is not looked at.
		try (Cursor c = query(uri, new String[] {"data15"}, null, null, null)) {
			if (!c.moveToFirst() || c.getBlob(0) == null)
				throw new FileNotFoundException(uri.toString());
			// The bytes are copied to a temp file because ParcelFileDescriptor.open takes a file.
			File file = File.createTempFile("photo", ".bin");
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(c.getBlob(0));
			}
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		} catch (IOException e) {
			throw new FileNotFoundException(e.getMessage());
		}
	}

	/** The selection of the rows whose _id is in a comma-joined id list, one ? an id. */
	private static String idIn(String ids) {
		// Each id becomes one ?, so "4,7" gives _id IN (?,?).
		return "_id IN (" + ids.replaceAll("[^,]+", "?") + ")";
	}

	/** The values for {@link #idIn}. */
	private static String[] idArgs(String ids) {
		// An empty list needs zero values, but "".split(",") would give one empty string.
		return ids.isEmpty() ? new String[0] : ids.split(",");
	}

	/** Comma-joined raw contact ids that a contacts/raw_contacts/data URI with its selection names. */
	private String rawIds(Uri uri, String selection, String[] selectionArgs) {
		List<String> path = uri.getPathSegments();
		String first = path.get(0);
		String sql;
		if (first.equals("data")) {
			// With no id segment and no selection, "1" takes every row. In this branch a raw id
			// repeats once for each matching data row.
			sql = "SELECT raw_contact_id FROM view_data WHERE " + (path.size() >= 2 ? "_id = ?" : selection == null ? "1" : selection);
		} else if (first.equals("contacts")) {
			// The raw contacts, deleted ones included, of every contact still present in
			// view_contacts.
			sql = "SELECT _id FROM raw_contacts WHERE contact_id IN (SELECT _id FROM view_contacts WHERE "
					+ (path.size() >= 2 ? "_id = ?" : selection == null ? "1" : selection) + ")";
		} else {
			sql = "SELECT _id FROM view_raw_contacts WHERE " + (path.size() >= 2 ? "_id = ?" : selection == null ? "1" : selection);
		}
		StringBuilder ids = new StringBuilder();
		try (Cursor c = db.rawQuery(sql, path.size() >= 2 ? new String[] {path.get(1)} : selectionArgs)) {
			while (c.moveToNext())
				ids.append(ids.length() > 0 ? "," : "").append(c.getLong(0));
		}
		return ids.toString();
	}

	/** After a data change: the raw contact's display name again, and dirty/version as the platform keeps them. */
	private void touch(Long rawId, boolean syncAdapter) {
		// Parts join as prefix data4, given data2, middle data5, family data3 and suffix data6. A
		// null part drops out together with its space, since null || ' ' is null.
		if (rawId == null)
			return;
		// A name row without a display name gets one made of its parts, as the platform does.
		db.execSQL("UPDATE data SET data1 = trim(ifnull(data4 || ' ', '') || ifnull(data2 || ' ', '') || ifnull(data5 || ' ', '')"
				+ " || ifnull(data3 || ' ', '') || ifnull(data6, '')) WHERE raw_contact_id = ? AND mimetype = '" + NAME
				+ "' AND (data1 IS NULL OR data1 = '')", new Object[] {rawId});
		// Prefers a name, then an organization, then an e-mail, then a phone data1. A non-sync
		// change also sets dirty and increments version.
		db.execSQL("UPDATE raw_contacts SET display_name = coalesce((SELECT data1 FROM data WHERE raw_contact_id = ? AND data1 <> ''"
				+ " AND mimetype IN ('" + NAME + "', 'vnd.android.cursor.item/organization', '" + EMAIL + "', '" + PHONE + "')"
				+ " ORDER BY mimetype = '" + NAME + "' DESC, mimetype = 'vnd.android.cursor.item/organization' DESC, mimetype = '"
				+ EMAIL + "' DESC LIMIT 1), '')" + (syncAdapter ? "" : ", dirty = 1, version = version + 1") + " WHERE _id = ?",
				new Object[] {rawId, rawId});
	}

	private static boolean isSyncAdapter(Uri uri) {
		return "true".equals(uri.getQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER));
	}

	private void notifyChange(Uri uri) {
		if (!ContactsContract.AUTHORITY.equals(uri.getAuthority())) {
			getContext().getContentResolver().notifyChange(uri, null);
			return;
		}
		// The platform notifies the whole authority, which reaches the observers of every contacts URI;
		// Robolectric reaches only observers of the same path or a parent of it, so each is named.
		for (Uri changed : new Uri[] {ContactsContract.Contacts.CONTENT_URI, ContactsContract.RawContacts.CONTENT_URI, ContactsContract.Data.CONTENT_URI})
			getContext().getContentResolver().notifyChange(changed, null);
	}

}
