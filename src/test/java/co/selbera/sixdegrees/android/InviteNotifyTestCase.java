package co.selbera.sixdegrees.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;

import co.selbera.sixdegrees.GCMIntentService;

import unnamed.AccountUtils;
import unnamed.HttpTransport;
import unnamed.ServerUrl;
import unnamed.SixDegreesSyncAdapter;

/**
 * Setup shared by the invite, broadcast, sharing, notification and push job tests: users signed up
 * on the backend stand-in, Ann signed in with her contacts in the address book, pushes delivered
 * as the GCM stand-in delivers them, and what the server and the status bar hold afterwards.
 */
public abstract class InviteNotifyTestCase extends AppTestCase {

	protected static final String ANN = "ann@example.com";

	@Before
	public void device() {
		TestContactsProvider.install();
		AccountUtils.currentAccountName = "";
	}

	/** Sends a request body to the server as the app's transport does; returns the reply. */
	protected String send(String body) throws IOException {
		HttpTransport transport = new HttpTransport();
		transport.serverUrl = new ServerUrl(app.getString(R.string.server_url) + "/sync");
		return transport.send(body).body;
	}

	/** Sends a command as the app does (format A: user, password, then the lines); returns the reply. */
	protected String post(String command, String user, String password, String... lines) throws IOException {
		String payload = "UserName:" + user + "\r\nPassword:" + password + (lines.length > 0 ? "\r\n" + String.join("\r\n", lines) : "");
		return send(command + "\r\n" + b64(payload));
	}

	/** Signs a user up (ProfileSignup, the payload the app builds); returns the user id. */
	protected String signUp(String email, String password, String first, String last, String phone) throws IOException {
		app.getSessionHelper().setProfileVcard("BEGIN:VCARD\r\nVERSION:2.1\r\nN:" + last + ";" + first + ";;;\r\nFN:" + first + " " + last
				+ "\r\nEMAIL;HOME:" + email + "\r\nTEL;CELL:" + phone + "\r\nEND:VCARD\r\n");
		return app.parseLoginXml(send("ProfileSignup\r\n" + app.buildSignupXml(email, password, "en_US", password)))[3];
	}

	/** The session of a signed-in user with contacts in the network, stored as the login stores it. */
	protected void useAccount(String email, String password, String userId) {
		app.getSessionHelper().setUserName(email);
		app.getSessionHelper().setUsername(email);
		app.getSessionHelper().setPassword(password);
		app.getSessionHelper().setLastName(userId);
		app.getSessionHelper().setHasNetworkContacts(true);
		app.getSessionHelper().save();
		app.saveOnBoardingDone();
		app.saveLoginState();
	}

	/** A contact of the 6degrees account in the address book; returns its raw contact id (the LUID). */
	protected long addContact(String given, String family, String phone, String... email) {
		ContentValues raw = new ContentValues();
		raw.put(RawContacts.ACCOUNT_TYPE, "get6degrees.com");
		raw.put(RawContacts.ACCOUNT_NAME, ANN);
		long id = Long.parseLong(app.getContentResolver().insert(RawContacts.CONTENT_URI, raw).getLastPathSegment());
		ContentValues name = new ContentValues();
		name.put(Data.RAW_CONTACT_ID, id);
		name.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		name.put(StructuredName.GIVEN_NAME, given);
		name.put(StructuredName.FAMILY_NAME, family);
		app.getContentResolver().insert(Data.CONTENT_URI, name);
		ContentValues number = new ContentValues();
		number.put(Data.RAW_CONTACT_ID, id);
		number.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		number.put(Phone.NUMBER, phone);
		number.put(Phone.TYPE, Phone.TYPE_MOBILE);
		app.getContentResolver().insert(Data.CONTENT_URI, number);
		for (String address : email) {
			ContentValues mail = new ContentValues();
			mail.put(Data.RAW_CONTACT_ID, id);
			mail.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
			mail.put(Email.ADDRESS, address);
			app.getContentResolver().insert(Data.CONTENT_URI, mail);
		}
		return id;
	}

	/** The LUIDs of Ann's contacts, once annWithContacts made them. */
	protected long bobLuid, carlLuid, doraLuid;

	/**
	 * Ann signed in, with Bob (a user), Carl and Dora (no users) in her address book, synced to the
	 * server; Bob's profile push has made him a live contact. Returns Bob's user id.
	 */
	protected String annWithContacts() throws Exception {
		String ann = signUp(ANN, "secret", "Ann", "Smith", "+15550001");
		String bob = signUp("bob@example.com", "hidden", "Bob", "Jones", "+15550002");
		useAccount(ANN, "secret", ann);
		AccountUtils.addAccount(app, ANN);
		bobLuid = addContact("Bob", "Jones", "+15550002");
		carlLuid = addContact("Carl", "Weber", "+15550003");
		doraLuid = addContact("Dora", "Lane", "+15550004", "dora@example.com");
		sync();
		push("PROFILE_UPDATE", "LUID", String.valueOf(bobLuid), "UUID", bob, "DISPLAY_NAME", "Bob Jones", "MESSAGE", "joined");
		waitFor(() -> !app.getLiveVcard(bob).isEmpty());
		app.loadSyncPreferences();
		return bob;
	}

	/** The contact sync of the account, as the system's SyncManager runs it. */
	protected void sync() {
		new SixDegreesSyncAdapter(app, true).onPerformSync(AccountUtils.getAccount(), new Bundle(), ContactsContract.AUTHORITY, null, new SyncResult());
	}

	/** Standard base64 of the text's UTF-8 bytes, as the app's requests carry it. */
	protected static String b64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	/** The status updates the server holds for a user. */
	protected String updatesOf(String user, String password) {
		try {
			return post("GetStatusUpdates", user, password, "skip:0", "limit:10");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Delivers a push as the GCM stand-in does: GCMIntentService started with a RECEIVE intent. */
	protected void push(String command, String... extras) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app, GCMIntentService.class).putExtra("COMMAND", command);
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
	}

	/** The notifications the status bar shows. */
	protected List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** The text of the status-bar notification shown last (notifications of one type replace each other). */
	protected String lastNotification() {
		List<Notification> all = notifications();
		return all.isEmpty() ? null : String.valueOf(all.get(all.size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT));
	}
}
