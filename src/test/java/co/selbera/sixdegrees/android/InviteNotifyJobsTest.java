/*
 * End-to-end tests for inviting, broadcasting and sharing a contact. Each test drives real
 * activities under Robolectric against the backend server running in-process, then checks the
 * intents, toasts and dialogs that result, or what the server then holds. Most tests start from
 * annWithContacts: Ann is signed in with Bob (a user) and Carl and Dora (not users) in her address
 * book. The private helpers open a screen, wait for its loader-filled list to reach a given size,
 * and then use the screen's menu items to select and send. Facebook tests set or clear the static
 * active Session and reset it so that later tests start signed out.
 */
package co.selbera.sixdegrees.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import co.selbera.sixdegrees.server.BackendServer;

import com.facebook.AccessToken;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import unnamed.ContactListFragment;
import unnamed.ContactsListFragment;
import unnamed.SessionStatusCallback2;

/**
 * Inviting friends (InviteScreen, InviteOrVerify), broadcasting a message (BroadcastScreen,
 * ContactListPicker, CheckSMSCredits) and sharing a contact, run through the app's own screens
 * against the backend stand-in.
 */
public class InviteNotifyJobsTest extends InviteNotifyTestCase {

	/** The invite screen as the user leaves it for one of its channels: the intent it starts. */
	private static Intent clickInvite(InviteScreen screen, int button) {
		// Returns null when the click starts no activity; the Google+ check relies on this.
		screen.findViewById(button).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	/** InviteOrVerify of a view type, with all its contacts selected (the select-all item) once the list shows n. */
	private InviteOrVerify inviteAll(int viewType, int n) throws InterruptedException {
		// The view_Type extra selects what the screen does: the tests below use 1 for email
		// invites, 2 for the SMS composer and 3 for server verification.
		InviteOrVerify screen = Robolectric.buildActivity(InviteOrVerify.class, new Intent(app, InviteOrVerify.class).putExtra("view_Type", viewType)).setup().get();
		Fragment list = screen.getSupportFragmentManager().findFragmentById(R.id.contactListContainer);
		// View type 3 shows a grid backed by a ContactListFragment; the other types show a list
		// backed by a ContactsListFragment.
		AbsListView rows = (AbsListView) list.getView().findViewById(viewType == 3 ? R.id.contact_grid_view : android.R.id.list);
		// Waits for at least n rows, because the loader fills the view after setup.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= n);
		// After this item is clicked, the next wait expects all n contacts to be selected.
		shadowOf(screen).clickMenuItem(R.id.verify_menu_clear);
		// Selected ids are read through whichever fragment class the view type uses, matching the
		// cast in the line above.
		waitFor(() -> (viewType == 3 ? ((ContactListFragment) list).getSelectedIds() : ((ContactsListFragment) list).getSelectedIds()).size() == n);
		// The done item submits the selection for the chosen channel.
		shadowOf(screen).clickMenuItem(R.id.verify_menu_done);
		return screen;
	}

	/** Sends from the picker to all the contacts its list shows, once its loader has filled it with n rows. */
	private static void sendToAll(ContactListPicker picker, int n) throws InterruptedException {
		ContactsListFragment list = (ContactsListFragment) picker.getSupportFragmentManager().findFragmentById(R.id.contact_list_container);
		// Waits for exactly n rows, unlike inviteAll. If the list holds a different number, this
		// wait never ends.
		waitFor(() -> list.getListView().getAdapter() != null && list.getListView().getAdapter().getCount() == n);
		// The items are clicked in order: select all, then send.
		shadowOf(picker).clickMenuItem(R.id.select_all_menu_item);
		shadowOf(picker).clickMenuItem(R.id.send_menu_item);
	}

	/** Ann's message "Party at eight" sent from the picker to all n contacts it lists; the picker. */
	private ContactListPicker broadcastToAll(int n) throws InterruptedException {
		// The CONTENT extra is the message text, the same extra BroadcastScreen passes on.
		ContactListPicker picker = Robolectric.buildActivity(ContactListPicker.class,
				new Intent(app, ContactListPicker.class).putExtra("CONTENT", "Party at eight")).setup().get();
		sendToAll(picker, n);
		return picker;
	}

	/** The SMS credits dialog CheckSMSCredits shows for a broadcast from an Indian number, once it shows. */
	private static AlertDialog creditsDialog() throws InterruptedException {
		// The dialog appears only after the credit check returns, so the test polls until it
		// exists and is showing.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The web view a dialog shows (the Facebook feed dialog builds its own). */
	private static WebView webViewIn(View view) {
		// Searches depth first and returns the first WebView in child order, or null when there is
		// none. A view that is not a ViewGroup ends the loop at once.
		if (view instanceof WebView)
			return (WebView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			if (webViewIn(((ViewGroup) view).getChildAt(i)) != null)
				return webViewIn(((ViewGroup) view).getChildAt(i));
		return null;
	}

	@Test
	public void inviteScreenOpensEachChannel() throws Exception {
		InviteScreen screen = Robolectric.buildActivity(InviteScreen.class).setup().get();
		// Each channel button is told apart by the view_Type its intent carries: 1 for
		// inviteButton and 2 for facebookButton.
		assertEquals(1, clickInvite(screen, R.id.inviteButton).getIntExtra("view_Type", 0));
		assertEquals(2, clickInvite(screen, R.id.facebookButton).getIntExtra("view_Type", 0));

		// The button starts a wrapper intent; the intent aimed at the com.whatsapp package is
		// carried under EXTRA_INTENT.
		Intent whatsApp = clickInvite(screen, R.id.googlePlusButton).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.whatsapp", whatsApp.getPackage());
		assertEquals(app.getString(R.string.invite_label_docs), whatsApp.getStringExtra(Intent.EXTRA_TEXT));

		Intent twitter = clickInvite(screen, R.id.emailButton);
		assertEquals(Intent.ACTION_VIEW, twitter.getAction());
		// Sharing to Twitter is a plain VIEW of the tweet URL, with the string resource appended
		// as it is.
		assertEquals("https://twitter.com/intent/tweet?text=" + app.getString(R.string.twitter_share_text), twitter.getData().toString());

		// the Google+ share needs the Google+ app
		assertNull(clickInvite(screen, R.id.twitterButton2));
		// Installing a package under the Google+ name in the shadow package manager is what lets
		// the share start.
		PackageInfo plus = new PackageInfo();
		plus.packageName = "com.google.android.apps.plus";
		plus.applicationInfo = new ApplicationInfo();
		plus.applicationInfo.packageName = plus.packageName;
		shadowOf(app.getPackageManager()).installPackage(plus);
		screen.findViewById(R.id.twitterButton2).performClick();
		// The share is started for a result, with request code 100.
		IntentForResult share = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(100, share.requestCode);
		assertEquals(Intent.ACTION_SEND, share.intent.getAction());
	}

	@Test
	public void facebookInviteOpensTheFeedDialog() throws Exception {
		// signed in to Facebook before: the session is open
		Session.openActiveSessionWithAccessToken(app, AccessToken.createFromExistingAccessToken("token", null, null, null, Arrays.asList("email")), null);
		try {
			InviteScreen screen = Robolectric.buildActivity(InviteScreen.class).setup().get();
			screen.findViewById(R.id.mailButton).performClick();
			// With a session open, mailButton shows the feed dialog directly, without a login
			// first.
			WebDialog feed = (WebDialog) ShadowDialog.getLatestDialog();
			assertTrue(feed.isShowing());
			// The dialog builds its own WebView, so it is found in the decor view and its last
			// loaded URL is read.
			String url = shadowOf(webViewIn(feed.getWindow().getDecorView())).getLastLoadedUrl();
			assertTrue(url, url.contains("dialog/feed") && url.contains(Uri.encode("http://www.inviteapp.example/")));

			// Facebook hands back the id of the post: nothing more to tell
			Bundle posted = new Bundle();
			posted.putString("post_id", "10_20");
			// The completion listener is called directly with a post id and no error. Success
			// shows no toast.
			feed.getOnCompleteListener().onComplete(posted, null);
			assertNull(ShadowToast.getTextOfLatestToast());

			// a second invite the user cancels
			screen.findViewById(R.id.mailButton).performClick();
			((WebDialog) ShadowDialog.getLatestDialog()).getOnCompleteListener().onComplete(null, new FacebookOperationCanceledException());
			assertEquals(app.getString(R.string.share_cancelled_label), ShadowToast.getTextOfLatestToast());
		} finally {
			// The active session is static, so it is cleared here even if an assertion fails.
			Session.setActiveSession(null);
		}

		// not signed in: the Facebook login opens first
		InviteScreen screen = Robolectric.buildActivity(InviteScreen.class).setup().get();
		screen.findViewById(R.id.mailButton).performClick();
		// Without a session, the same button starts the Facebook LoginActivity for a result.
		assertEquals("com.facebook.LoginActivity", shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
		Session.setActiveSession(null);
	}

	@Test
	public void facebookConnectFromTheInviteStoresTheEmail() throws Exception {
		InviteScreen screen = Robolectric.buildActivity(InviteScreen.class).setup().get();
		screen.findViewById(R.id.mailButton).performClick();
		// Facebook's login comes back with a token: the session opens and the screen's callback asks for "me"
		Intent login = shadowOf(screen).getNextStartedActivity();
		// AuthorizationClient.Result is not public. Its token factory is reached by reflection and
		// called with a null request, and the result is put under the extra key that LoginActivity
		// returns.
		Method token = Class.forName("com.facebook.AuthorizationClient$Result").getDeclaredMethod("createTokenResult",
				Class.forName("com.facebook.AuthorizationClient$AuthorizationRequest"), AccessToken.class);
		token.setAccessible(true);
		// Delivering an OK result to the screen opens the session through the screen's own
		// callback.
		shadowOf(screen).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("com.facebook.LoginActivity:Result",
				(Serializable) token.invoke(null, null, AccessToken.createFromExistingAccessToken("token", null, null, null, Arrays.asList("email")))));
		// Facebook's answer, with an email but no username, handed to the callback of that request
		Field callback = InviteScreen.class.getDeclaredField("statusCallback");
		callback.setAccessible(true);
		Constructor<?> me = Class.forName("unnamed.MeRequestCallback3").getDeclaredConstructor(SessionStatusCallback2.class, Session.class);
		me.setAccessible(true);
		// The graph user has an email and no username; the assertion below checks that the email
		// is the one stored.
		GraphUser user = GraphObject.Factory.create(new JSONObject("{\"id\":\"4711\",\"name\":\"Ann Smith\",\"email\":\"ann.fb@example.com\"}"), GraphUser.class);
		((Request.GraphUserCallback) me.newInstance(callback.get(screen), Session.getActiveSession())).onCompleted(user, facebookResponse(user));
		assertEquals("ann.fb@example.com", app.getSessionHelper().getEmail());
	}

	@Test
	public void emailInviteReachesTheSelectedContacts() throws Exception {
		annWithContacts();
		// View type 1 lists the two contacts who are not users. Dora is invited by her email and
		// Carl, who has only a phone, by his number.
		InviteOrVerify screen = inviteAll(1, 2);
		// The screen finishes once the server has taken the invitations, so the toast and the
		// server list are checked after that.
		waitFor(screen::isFinishing);
		assertEquals(app.getString(R.string.invite_sent_text), ShadowToast.getTextOfLatestToast());
		assertTrue(BackendServer.invitations().contains("dora@example.com from Ann Smith"));
		assertTrue(BackendServer.invitations().contains("+15550003 from Ann Smith"));
	}

	@Test
	public void smsInviteOpensTheComposer() throws Exception {
		annWithContacts();
		InviteOrVerify screen = inviteAll(2, 2);
		Intent sms = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// View type 2 sends no request to the server. It opens one SMS composer addressed to both
		// numbers, joined by "; ".
		assertEquals("sms:+15550003; +15550004", sms.getData().toString());
		assertEquals(app.getString(R.string.pref_invite_quickfire_text), sms.getStringExtra("sms_body"));
	}

	@Test
	public void verifiedContactsAreMappedOnTheServer() throws Exception {
		annWithContacts();
		InviteOrVerify screen = inviteAll(3, 2);
		waitFor(screen::isFinishing);
		assertEquals(app.getString(R.string.generic_success_language), ShadowToast.getTextOfLatestToast());
		// Type 3 stores both contacts' LUIDs as verified mappings on Ann's account.
		String mappings = post("GetVerifiedMappings", ANN, "secret", "device");
		assertTrue(mappings, mappings.contains("<luid>" + carlLuid + "</luid>") && mappings.contains("<luid>" + doraLuid + "</luid>"));
	}

	@Test
	public void broadcastReachesTheContactsWhoAreUsers() throws Exception {
		annWithContacts();
		BroadcastScreen screen = Robolectric.buildActivity(BroadcastScreen.class).setup().get();
		((EditText) screen.findViewById(R.id.message_content)).setText("Party at eight");
		shadowOf(screen).clickMenuItem(R.id.action_sendmessage);
		Intent next = shadowOf(screen).getNextStartedActivity();
		// BroadcastScreen passes the typed message to the picker in the CONTENT extra.
		assertEquals("Party at eight", next.getStringExtra("CONTENT"));

		ContactListPicker picker = Robolectric.buildActivity(ContactListPicker.class, next).setup().get();
		// In plain broadcast mode the picker lists only Bob, the one contact who is a user.
		sendToAll(picker, 1);
		waitFor(picker::isFinishing);

		assertEquals(app.getString(R.string.message_success), ShadowToast.getTextOfLatestToast());
		assertTrue(updatesOf("bob@example.com", "hidden").contains("Ann Smith: Party at eight"));
	}

	@Test
	public void broadcastBySmsAsksForCreditsTheUserHasNot() throws Exception {
		annWithContacts();
		// Ann's is a test account (GetAccountStatusNew): her broadcasts go by text as from an Indian number
		BackendServer.setTestRoute(ANN, "sandbox");
		app.fetchAccountStatus();
		waitFor(() -> app.getSessionHelper().isIndianNumber());
		// As an Indian number, the picker lists all three contacts, so the broadcast can also go
		// by text.
		ContactListPicker picker = broadcastToAll(3);

		// CheckSMSCredits: texting Carl and Dora costs credits Ann has not bought
		AlertDialog dialog = creditsDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.alert_title)).getText().toString().contains("Error: Not enough SMS credits"));
		// With no credits, button_layout1 is hidden, so only the other choices remain.
		assertEquals(View.GONE, dialog.findViewById(R.id.button_layout1).getVisibility());

		// sent without text messages, it reaches Bob only
		dialog.findViewById(R.id.button_layout3).performClick();
		waitFor(picker::isFinishing);
		assertTrue(updatesOf("bob@example.com", "hidden").contains("Ann Smith: Party at eight"));
	}

	@Test
	public void sharedContactGoesToTheOtherUsersAddressBook() throws Exception {
		annWithContacts();
		// The picker needs the aggregate contact id, so Carl's raw id is mapped to it first.
		String carl = app.getContactIdsForRawIds(String.valueOf(carlLuid)).get(0);
		ContactListPicker picker = Robolectric.buildActivity(ContactListPicker.class,
				new Intent(app, ContactListPicker.class).putExtra("view_Type", 6).putExtra("CONTACT_ID", carl)).setup().get();
		sendToAll(picker, 1);
		// The picker finishes as soon as it sends. The server copy is awaited below because it
		// arrives later.
		assertTrue(picker.isFinishing());

		waitFor(() -> BackendServer.contacts("bob@example.com").values().stream().anyMatch(card -> card.contains("Weber")));
		assertTrue(updatesOf("bob@example.com", "hidden").contains("Ann Smith shared Carl Weber with you"));
	}

	@Test
	public void broadcastBySmsSpendsBoughtCredits() throws Exception {
		annWithContacts();
		BackendServer.setSmsCredits(ANN, 5);
		// A +91 phone number makes the session an Indian number, so the texts are charged.
		app.getSessionHelper().setPhoneNumber("+919800000001");
		ContactListPicker picker = broadcastToAll(3);
		AlertDialog dialog = creditsDialog();
		// 5 credits less the texts to Carl and Dora leaves 3. Bob receives the message through the
		// app.
		assertTrue(((TextView) dialog.findViewById(R.id.alert_title)).getText().toString().contains("Balance after broadcast: Rs 3"));
		dialog.findViewById(R.id.button_layout1).performClick();
		waitFor(picker::isFinishing);
		assertEquals(app.getString(R.string.message_success), ShadowToast.getTextOfLatestToast());
		// The session keeps the balance left after sending as a string.
		assertEquals("3", app.getSessionHelper().getBalance());
	}

	@Test
	public void broadcastNeedsAMessageAndTheRightPassword() throws Exception {
		annWithContacts();
		BroadcastScreen screen = Robolectric.buildActivity(BroadcastScreen.class).setup().get();
		// An empty message gives the failure toast and starts no picker.
		shadowOf(screen).clickMenuItem(R.id.action_sendmessage);
		assertEquals(app.getString(R.string.generic_failure_language), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());

		// the password was changed on another device: the server refuses the broadcast
		app.getSessionHelper().setPassword("outdated");
		ContactListPicker picker = broadcastToAll(1);
		waitFor(() -> app.getString(R.string.message_error).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(picker.isFinishing());
		assertFalse(updatesOf("bob@example.com", "hidden").contains("Party at eight"));
	}

	@Test
	public void invitesBeforeTheFirstSyncWaitForTheSignIn() throws Exception {
		annWithContacts();
		// A last update time of 0 marks the device as never synced. The screen still finishes, but
		// the invitations are held instead of being sent.
		app.getSessionHelper().setLastUpdateTime(0);
		InviteOrVerify screen = inviteAll(1, 2);
		assertTrue(screen.isFinishing());
		assertTrue(BackendServer.invitations().isEmpty());

		// the sign-in sends the queued invitations (startBackgroundSync3)
		app.startVerifySync(true, false);
		waitFor(() -> BackendServer.invitations().contains("dora@example.com from Ann Smith"));
		waitFor(() -> app.getSessionHelper().carrier().isEmpty());
	}
}
