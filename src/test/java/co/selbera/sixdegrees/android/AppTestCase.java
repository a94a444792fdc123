package co.selbera.sixdegrees.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.google.android.gms.plus.Plus;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import co.selbera.sixdegrees.server.BackendServer;
import co.selbera.sixdegrees.utils.LivebookProvider;

import unnamed.AccountUtils;
import unnamed.HttpTransport;
import unnamed.ServerUrl;
import unnamed.SixDegreesSyncAdapter;

/**
 * Base of the job tests: the real Application under Robolectric, with the backend stand-in on the
 * address the app's server_url names, fresh for each test; and the setup the job tests share
 * (accounts signed up on the stand-in, the app signed in, contacts in the address book, screens).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected SixDegreezApplication app;

	@Before
	public void startBackend() throws Exception {
		BackendServer.start(8765);
		app = (SixDegreezApplication) RuntimeEnvironment.getApplication();
		// The app's provider on this test's app: a worker thread left from the last test may have made one on that test's.
		Robolectric.setupContentProvider(LivebookProvider.class, "co.selbera.sixdegrees.contentprovider");
	}

	@After
	public void stopBackend() {
		BackendServer.stop();
	}

	/** The app's crash handler goes with its test: the next app would chain to it, and a copy in another sandbox (native graphics) back again, without end. */
	@After
	public void dropCrashHandler() {
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	protected static final String ANN = "ann@example.com";

	/** The sign-ins kept in static state (account cache, Facebook session, Google account) start empty. */
	@Before
	@After
	public void clearSignIns() {
		AccountUtils.currentAccountName = "";
		Session.setActiveSession(null);
		Plus.setAccount(null, null, null);
	}

	/** The app, for the static helpers. */
	protected static SixDegreezApplication app() {
		return (SixDegreezApplication) RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper and lets worker threads go on until the condition holds (10 s at most). */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Runs the main looper for a while, for work whose end shows nowhere else. */
	protected static void settle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends a request body to the server as the app's transport does; returns the reply. */
	protected static String send(String body) throws IOException {
		HttpTransport transport = new HttpTransport();
		transport.serverUrl = new ServerUrl(app().getString(R.string.server_url) + "/sync");
		return transport.send(body).body;
	}

	/** Standard base64 of the text's UTF-8 bytes, as the app's requests carry it. */
	protected static String b64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	/** Sends a command as the app does (format A: user, password, then the lines); returns the reply. */
	protected static String post(String command, String user, String password, String... lines) throws IOException {
		String payload = "UserName:" + user + "\r\nPassword:" + password + (lines.length > 0 ? "\r\n" + String.join("\r\n", lines) : "");
		return send(command + "\r\n" + b64(payload));
	}

	/** Sends a command as the app does (format B: user and password, then the XML); returns the reply. */
	protected static String postXml(String command, String user, String password, String xml) throws IOException {
		return send(command + "\r\n" + b64(user) + "::" + b64(password) + "::" + xml);
	}

	/** A profile card as the app builds it (the further lines go before its end). */
	protected static String card(String first, String last, String email, String... lines) {
		StringBuilder more = new StringBuilder();
		for (String line : lines)
			more.append(line).append("\r\n");
		return "BEGIN:VCARD\r\nVERSION:2.1\r\nN:" + last + ";" + first + ";;;\r\nFN:" + first + " " + last + "\r\nEMAIL;HOME:" + email + "\r\n" + more
				+ "END:VCARD\r\n";
	}

	/** Signs an account up with the payload the app builds from the profile card (ProfileSignup); returns the login answer (parseLoginXml). */
	protected static String[] profileSignup(String name, String password, String card) throws IOException {
		app().getSessionHelper().setProfileVcard(card);
		return app().parseLoginXml(send("ProfileSignup\r\n" + app().buildSignupXml(name, password, "en_US", password)));
	}

	/** Signs an account up through the server's protocol; returns the login answer (parseLoginXml). */
	protected static String[] signUp(String name, String password, String first, String last) throws IOException {
		return profileSignup(name, password, card(first, last, name));
	}

	/** The account's credentials, kept in the session as the login keeps them. */
	protected static void useAccount(String name, String password) {
		app().getSessionHelper().setUserName(name);
		app().getSessionHelper().setUsername(name);
		app().getSessionHelper().setPassword(password);
	}

	/** The app signed in as the account, as LoginTask leaves it: the settings of its login answer, the 6degrees account on the device. */
	protected static void signIn(String name, String password, String[] login) {
		useAccount(name, password);
		app().applySettings(Arrays.copyOfRange(login, 1, login.length));
		app().getSessionHelper().setLoggedIn(true);
		app().getSessionHelper().setVerified(true);
		app().saveOnBoardingDone();
		app().saveLoginState();
		AccountUtils.addAccount(app(), name);
	}

	/** A contact the user adds to Ann's 6degrees account in the address book; returns its raw contact id (the LUID). */
	protected static long addContact(String given, String family, String phone, String... email) {
		ContentValues raw = new ContentValues();
		raw.put(RawContacts.ACCOUNT_TYPE, "get6degrees.com");
		raw.put(RawContacts.ACCOUNT_NAME, ANN);
		long id = Long.parseLong(app().getContentResolver().insert(RawContacts.CONTENT_URI, raw).getLastPathSegment());
		ContentValues name = new ContentValues();
		name.put(Data.RAW_CONTACT_ID, id);
		name.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		name.put(StructuredName.GIVEN_NAME, given);
		name.put(StructuredName.FAMILY_NAME, family);
		app().getContentResolver().insert(Data.CONTENT_URI, name);
		ContentValues number = new ContentValues();
		number.put(Data.RAW_CONTACT_ID, id);
		number.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		number.put(Phone.NUMBER, phone);
		number.put(Phone.TYPE, Phone.TYPE_MOBILE);
		app().getContentResolver().insert(Data.CONTENT_URI, number);
		for (String address : email) {
			ContentValues mail = new ContentValues();
			mail.put(Data.RAW_CONTACT_ID, id);
			mail.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
			mail.put(Email.ADDRESS, address);
			app().getContentResolver().insert(Data.CONTENT_URI, mail);
		}
		return id;
	}

	/** The contact sync of the account, as the system's SyncManager runs it. */
	protected static void sync() {
		new SixDegreesSyncAdapter(app(), true).onPerformSync(AccountUtils.getAccount(), new Bundle(), ContactsContract.AUTHORITY, null, new SyncResult());
	}

	/** Starts the screen with the intent, as the app starts it. */
	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The main screen, once tab() has opened it. */
	protected MainActivity main;

	/** A page of the main screen (opened as the plain main screen unless the test opened it). */
	protected Fragment tab(int page) throws Exception {
		if (main == null) {
			main = open(MainActivity.class, new Intent());
			settle();
			while (shadowOf(main).getNextStartedActivity() != null)
				; // the screens its start-up opens (tour, tips) are other jobs
		}
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
	}

	/** Waits for the screen to start an activity of this class or action (others it started on the way are passed over); returns its intent. */
	protected static Intent started(Activity from, String classOrAction) throws InterruptedException {
		Intent[] found = new Intent[1];
		waitFor(() -> {
			for (Intent next; found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null; )
				if (classOrAction.equals(next.getAction()) || next.getComponent() != null && next.getComponent().getClassName().equals(classOrAction))
					found[0] = next;
			return found[0] != null;
		});
		return found[0];
	}

	protected static Intent started(Activity from, Class<? extends Activity> target) throws InterruptedException {
		return started(from, target.getName());
	}

	/** Types the credentials into the login screen and taps Login, as the user does. */
	protected static LoginScreen logIn(String name, String password) {
		LoginScreen screen = open(LoginScreen.class, new Intent(app(), LoginScreen.class));
		((EditText) screen.findViewById(R.id.username_edittext)).setText(name);
		((EditText) screen.findViewById(R.id.password_edittext)).setText(password);
		screen.findViewById(R.id.login_button).performClick();
		return screen;
	}

	/** The texts a view shows, each on its own line. */
	protected static String texts(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText() + "\n";
		StringBuilder all = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			all.append(texts(((ViewGroup) view).getChildAt(i)));
		return all.toString();
	}

	/** Waits for a dialog showing that text; returns it. */
	protected static Dialog dialogShowing(String text) throws InterruptedException {
		waitFor(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text);
		});
		return ShadowDialog.getLatestDialog();
	}

	/** Clicks a button of the latest ThreeButtonDialog (1, 2 or 3). */
	protected static void answerDialog(int button) {
		int[] ids = { R.id.button_layout1, R.id.button_layout2, R.id.button_layout3 };
		assertTrue(ShadowDialog.getLatestDialog().findViewById(ids[button - 1]).performClick());
	}

	/**
	 * Picks a gallery photo from the screen's photo dialog (its list of sources), chooses the second
	 * of two crop apps in the screen's chooser and answers as that app does: the crop written where
	 * the request asked, the result sent on request 2.
	 */
	protected static void pickAndCrop(Activity screen, ListView sources) throws IOException {
		sources.performItemClick(null, 2, 2);
		Intent pick = shadowOf(screen).getNextStartedActivity();
		for (String name : new String[] {"com.example.crop", "com.example.edit"}) {
			ResolveInfo crop = new ResolveInfo();
			crop.activityInfo = new ActivityInfo();
			crop.activityInfo.packageName = name;
			crop.activityInfo.name = name + ".Crop";
			crop.activityInfo.applicationInfo = new ApplicationInfo();
			shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent("com.android.camera.action.CROP").setType("image/*"), crop);
		}
		ContentValues image = new ContentValues();
		image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image)));
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(2, crop.requestCode);
		assertEquals("com.example.edit", crop.intent.getComponent().getPackageName());
		try (FileOutputStream out = new FileOutputStream(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
	}

	/** A Graph API answer as Facebook's SDK hands it to a request's callback. */
	protected static Response facebookResponse(GraphObject answer) throws Exception {
		return facebookResponse(null, answer.getInnerJSONObject().toString(), answer);
	}

	/** The answer to a request, as Facebook's SDK hands it to the request's callback. */
	protected static Response facebookResponse(Request request, String json) throws Exception {
		return facebookResponse(request, json, GraphObject.Factory.create(new JSONObject(json)));
	}

	private static Response facebookResponse(Request request, String json, GraphObject answer) throws Exception {
		Constructor<Response> response = Response.class.getDeclaredConstructor(Request.class, HttpURLConnection.class, String.class, GraphObject.class, boolean.class);
		response.setAccessible(true);
		return response.newInstance(request, null, json, answer, false);
	}
}
