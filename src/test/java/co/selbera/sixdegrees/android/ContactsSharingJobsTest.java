/*
 * Covers the contacts jobs that involve Facebook, server accounts and other apps, followed by the
 * refusals and error paths, using static helpers imported from ContactsJobsTest. Facebook answers
 * are injected by opening an SDK session directly and by building the app's private callback
 * classes through reflection with prepared responses. Outgoing SDK requests are captured by
 * swapping the SDK executor. Server state comes from sign-up and post calls made as the second
 * account, and device state from the test contacts provider installed before each test. Each test
 * then builds a screen, acts on it and waits for the visible result or the server's record.
 */
package co.selbera.sixdegrees.android;

import static co.selbera.sixdegrees.android.ContactsJobsTest.asBob;
import static co.selbera.sixdegrees.android.ContactsJobsTest.degreesList;
import static co.selbera.sixdegrees.android.ContactsJobsTest.openContact;
import static co.selbera.sixdegrees.android.ContactsJobsTest.row;
import static co.selbera.sixdegrees.android.ContactsJobsTest.rows;
import static co.selbera.sixdegrees.android.ContactsJobsTest.syncedContact;
import static co.selbera.sixdegrees.android.ContactsJobsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.Settings;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import co.selbera.sixdegrees.utils.LivebookProvider;

import unnamed.ContactDetailFragment;
import unnamed.FriendItem;
import unnamed.FriendPickerFragment;

/**
 * The contacts jobs that reach outside the address book: linking a contact to a Facebook
 * profile and opening it, friend suggestions, and a contact another app sends; then the rules and
 * error paths the contacts jobs rest on. Shares ContactsJobsTest's helpers.
 */
public class ContactsSharingJobsTest extends AppTestCase {

	/**
	 * Runs before every test, so each one starts with the test contacts provider installed.
	 */
	@Before
	public void contacts() {
		TestContactsProvider.install();
	}

	/** The Facebook session a Facebook login leaves: opened with a token. */
	private void facebookLoggedIn() {
		// The session is opened from an existing token holding only public_profile and is made the
		// active session, where the app's Facebook code looks for it.
		Session session = new Session(app);
		session.open(AccessToken.createFromExistingAccessToken("token", null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB,
				Arrays.asList("public_profile")), null);
		Session.setActiveSession(session);
	}

	@Test
	public void contactIsLinkedToAFacebookProfileAndShowsIt() throws Exception {
		long carl = syncedContact();
		facebookLoggedIn();
		AggregatedContact screen = openContact(TestContactsProvider.contactIdOf(carl), "Carl Moe", "+1 555 0177");
		View decor = screen.getWindow().getDecorView();
		withText(decor, app.getString(R.string.facebook_link_prompt)).performClick();
		waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("FB_PICKER") != null);
		FriendPickerFragment picker = (FriendPickerFragment) screen.getSupportFragmentManager().findFragmentByTag("FB_PICKER");
		settle();

		// The profile search (FQL) as Facebook answers it, handed to the search's own callback.
		Constructor<?> callback = Class.forName("unnamed.FqlResponseCallback").getDeclaredConstructor(FriendPickerFragment.class);
		callback.setAccessible(true);
		((Request.Callback) callback.newInstance(picker)).onCompleted(facebookResponse(null, "{\"data\":[{\"id\":\"4711\",\"username\":\"carl.moe\","
				+ "\"name\":\"Carl Moe\",\"pic_square\":\"https://graph.facebook.com/4711/picture\",\"url\":\"https://www.facebook.com/carl.moe\"}]}"));
		ListView profiles = (ListView) picker.getView().findViewById(R.id.fbProfilesList);
		waitFor(() -> profiles.getAdapter().getCount() == 1);
		assertEquals("[Carl Moe]", rows(profiles).toString());
		// Picking the profile asks for confirmation. After yes, the contact screen shows the
		// username followed by the facebook_linked text.
		profiles.getAdapter().getView(0, null, profiles).findViewById(R.id.profile_item).performClick();
		withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.yes)).performClick();
		waitFor(() -> texts(decor).contains("carl.moe\n" + app.getString(R.string.facebook_linked)));

		// On a device with the Facebook app, the linked name opens the profile there.
		PackageInfo facebookApp = new PackageInfo();
		facebookApp.packageName = "com.facebook.katana";
		shadowOf(app.getPackageManager()).installPackage(facebookApp);
		withText(decor, "carl.moe").performClick();
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("fb://profile/4711", view.getDataString());
	}

	@Test
	public void backFromTheFacebookPickerReturnsToTheContact() throws Exception {
		long carl = syncedContact();
		facebookLoggedIn();
		AggregatedContact screen = openContact(TestContactsProvider.contactIdOf(carl), "Carl Moe", "+1 555 0177");
		withText(screen.getWindow().getDecorView(), app.getString(R.string.facebook_link_prompt)).performClick();
		waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("FB_PICKER") != null);
		settle();
		// Back from the picker returns to a visible LIVE_VIEW fragment in the same activity
		// instead of closing it.
		screen.onBackPressed();
		waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("LIVE_VIEW") != null
				&& screen.getSupportFragmentManager().findFragmentByTag("LIVE_VIEW").isVisible());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void connectingFacebookOnAContactLoadsTheFriends() throws Exception {
		long carl = syncedContact();
		facebookLoggedIn();
		AggregatedContact screen = openContact(TestContactsProvider.contactIdOf(carl), "Carl Moe", "+1 555 0177");
		Executor facebook = Settings.getExecutor();
		List<Runnable> requests = new ArrayList<>();
		// SDK requests are added to a list instead of being run, so the test sees that they were
		// issued without any network. The original executor is restored in finally so later tests
		// get it back.
		Settings.setExecutor(requests::add);
		try {
			// Facebook's answer to the "me" request of the fragment's session callback.
			Field sessionCallback = ContactDetailFragment.class.getDeclaredField("facebookSessionCallback");
			// The fragment at frame_one keeps its session callback in a private field.
			// FacebookUserCallback's constructor takes that callback and the session, and the
			// instance then receives a user as the answer to the "me" request.
			sessionCallback.setAccessible(true);
			Constructor<?> callback = Class.forName("unnamed.FacebookUserCallback").getDeclaredConstructor(Class.forName("unnamed.FacebookSessionCallback"), Session.class);
			callback.setAccessible(true);
			GraphUser me = GraphObject.Factory.create(new JSONObject("{\"id\":\"4711\",\"name\":\"Ann Lee\"}"), GraphUser.class);
			((Request.GraphUserCallback) callback.newInstance(sessionCallback.get(screen.getSupportFragmentManager().findFragmentById(R.id.frame_one)),
					Session.getActiveSession())).onCompleted(me, facebookResponse(me));
			// The screen's handler sends the friends and profile requests.
			waitFor(() -> !requests.isEmpty());
		} finally {
			Settings.setExecutor(facebook);
		}
	}

	@Test
	public void suggestedFriendIsAskedToShare() throws Exception {
		signIn("ann@example.com", "secret", signUp("ann@example.com", "secret", "Ann", "Lee"));
		String bob = signUp("bob@example.com", "hidden", "Bob", "Ray")[3];
		// A suggestion as the app's list holds it: the friend's user id travels as the request note.
		FriendItem suggestion = new FriendItem();
		suggestion.firstName = "Bob";
		suggestion.lastName = "Ray";
		// The user id from sign-up fills note, photo and photoPath, and friends is set to an empty
		// list.
		suggestion.note = bob;
		suggestion.registered = true;
		suggestion.photo = bob;
		suggestion.photoPath = bob;
		suggestion.friends = new ArrayList<>();
		// SuggestFriends reads from app.getSearchResults(), so the suggestion must be in place
		// before the screen is built.
		app.getSearchResults().add(suggestion);
		SuggestFriends list = Robolectric.buildActivity(SuggestFriends.class, new Intent(app, SuggestFriends.class).putExtra("view_Type", 1)).setup().get();
		ListView suggestions = (ListView) list.findViewById(R.id.list);
		assertEquals("[Bob Ray|0]", rows(suggestions).toString());

		suggestions.getAdapter().getView(0, null, suggestions).performClick();
		FriendsContactScreen friend = Robolectric.buildActivity(FriendsContactScreen.class, shadowOf(list).getNextStartedActivity()).setup().get();
		// add_to_contact sends the share request. The toast confirms it was sent, after which the
		// server lists the request for the second account.
		friend.findViewById(R.id.add_to_contact).performClick();
		waitFor(() -> app.getString(R.string.warn_synced_request_sent).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(asBob("CheckShareRequestsNew").contains("<name>Ann Lee</name>"));
	}

	@Test
	public void contactSentFromAnotherAppIsSharedWithAUser() throws Exception {
		signIn("ann@example.com", "secret", signUp("ann@example.com", "secret", "Ann", "Lee"));
		String bob = signUp("bob@example.com", "hidden", "Bob", "Ray")[3];
		// The second user's profile is loaded into the live contacts table first; exactly one row
		// for that id signals it has arrived.
		app.requestUserProfile(bob);
		waitFor(() -> {
			try (Cursor c = app.getContentResolver().query(LivebookProvider.liveContactUri, null, "uniquecontactid = ?", new String[] {bob}, null)) {
				return c.getCount() == 1;
			}
		});
		long carl = TestContactsProvider.addContact("Carl", "Moe", "+1 555 0177", "carl@example.com");
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/x-vcard")
				.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.android.contacts/contacts/as_vcard/0r" + carl));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, send).setup().get();
		Intent pick = started(main, ContactListPicker.class.getName());
		assertEquals(6, pick.getIntExtra("view_Type", 0));

		ContactListPicker picker = Robolectric.buildActivity(ContactListPicker.class, pick).setup().get();
		ListView users = (ListView) picker.findViewById(android.R.id.list);
		waitFor(() -> rows(users).toString().contains("Bob Ray"));
		users.getAdapter().getView(0, null, users).performClick();
		shadowOf(picker).clickMenuItem(R.id.send_menu_item);
		// The request may not have reached the server yet, so a failed post counts as not yet and
		// the wait goes on.
		waitFor(() -> {
			try {
				return asBob("CheckShareRequestsNew").contains("<contactName>Carl Moe</contactName>");
			} catch (Exception e) {
				return false;
			}
		});
	}

	@Test
	public void cardSentWithoutAStreamOpensTheMainScreen() throws Exception {
		// Only EXTRA_TEXT carries the card. With no stream, the app stays on its main screen and
		// shows the pager.
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/x-vcard").putExtra(Intent.EXTRA_TEXT, card("Carl", "Moe", "carl@example.com"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, send).setup().get();
		settle();
		assertFalse(main.isFinishing());
		assertTrue(main.findViewById(R.id.pager).isShown());
	}

	// --- rules and error paths of the contacts jobs

	@Test
	public void networkSearchNeedsASignedInUserAndALocation() throws Exception {
		// Neither a sign-in nor a location is set up for this test.
		TestContactsProvider.addContact("Carlos", "Ruiz", "+1 555 0100", null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		MainActivity.getSearchView(main).setQuery("carl", true);
		ListView list = degreesList(main);
		waitFor(() -> rows(list).contains("All contacts|1"));
		// No network search for a user who isn't signed in: its sections show the lock instead.
		assertEquals(View.VISIBLE, row(list, "Invite").findViewById(R.id.blockingImageView).getVisibility());
		assertEquals(View.VISIBLE, row(list, "Pending").findViewById(R.id.blockingImageView).getVisibility());
		assertTrue(app.getFriends().isEmpty());
		// No location: the place search offers the location settings.
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app.getString(R.string.dialog_title_location)));
	}

	@Test
	public void duplicateCheckNeedsANetworkAccount() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		// what start-up opened
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		// Without a network account, the duplicate check shows the profile_need dialog and starts
		// no screen.
		shadowOf(main).clickMenuItem(R.id.menu_action);
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app.getString(R.string.profile_need)));
		assertTrue(shadowOf(main).peekNextStartedActivity() == null);
	}

	@Test
	public void refusedPrivacyChangeLeavesTheContactAsItWas() throws Exception {
		long carl = syncedContact();
		// A wrong stored password makes the server refuse the privacy change. The screen shows
		// cant_process_request and the contact stays public.
		app.getSessionHelper().setPassword("stale");
		AggregatedContact screen = openContact(TestContactsProvider.contactIdOf(carl), "Carl Moe", "+1 555 0177");
		screen.getWindow().getDecorView().findViewById(R.id.sync_facebook_icon).performClick();
		waitFor(() -> app.getString(R.string.cant_process_request).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(app.isPrivate(String.valueOf(carl)));
	}

	@Test
	public void liveViewOfAHiddenProfileIsUnavailable() throws Exception {
		signIn("ann@example.com", "secret", signUp("ann@example.com", "secret", "Ann", "Lee"));
		String bob = signUp("bob@example.com", "hidden", "Bob", "Ray")[3];
		// The second account hides its profile, and the server answers "true" to confirm. Opening
		// its live view then only toasts live_unavailable.
		assertEquals("true", asBob("ShareUserProfile", "false"));
		Robolectric.buildActivity(AggregatedContact.class, new Intent(app, AggregatedContact.class).putExtra("CONTACT_UUID", bob)).setup();
		waitFor(() -> app.getString(R.string.live_unavailable).equals(ShadowToast.getTextOfLatestToast()));
	}
}
