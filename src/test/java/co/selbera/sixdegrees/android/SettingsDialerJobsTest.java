package co.selbera.sixdegrees.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import co.selbera.sixdegrees.server.BackendServer;
import co.selbera.sixdegrees.utils.HelpAlert;
import unnamed.AccountUtils;
import unnamed.HomeFragment;
import unnamed.SessionStatusCallback;

/**
 * Job tests of the settings tab against the backend stand-in: the profile card, the Facebook and
 * Google+ connections (and re-linking a known profile), sharing and privacy, the local toggles, the
 * account screen, changing the password, the trusted and blocked lists, help and legal screens, the
 * coach marks, the Facebook settings screen and linking an enterprise account. The dialer's jobs
 * are in DialerJobsTest.
 */
public class SettingsDialerJobsTest extends AppTestCase {

	/** Signs Ann up through the server's protocol and leaves the app signed in as LoginTask does. */
	private void signIn() throws Exception {
		signIn(ANN, "secret", signUp(ANN, "secret", "Ann", "Lee"));
	}

	private View click(Fragment fragment, int id) {
		View view = fragment.getView().findViewById(id);
		assertTrue(view.performClick());
		return view;
	}

	@Test
	public void profileCardFetchesTheServerProfileThenOpensIt() throws Exception {
		signIn();
		app.getSessionHelper().setProfileVcard("");
		Fragment home = tab(4);
		click(home, R.id.aggregated_contacts);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(AggregatedContact.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("PROFILE_CONTACT", false));
		assertTrue(app.getSessionHelper().getProfileVcard().contains("N:Lee;Ann"));
	}

	@Test
	public void shareSwitchAndPrivacyTogglesReachTheServer() throws Exception {
		signIn();
		Fragment home = tab(4);
		boolean shared = app.getSessionHelper().isPublic();
		click(home, R.id.sync_switch);
		waitFor(() -> app.getSessionHelper().isPublic() != shared);
		assertEquals(String.valueOf(!shared), BackendServer.settings(ANN).get("open"));
		click(home, R.id.option_a_toggle);
		waitFor(() -> "1".equals(BackendServer.settings(ANN).get("privacy")));
		settle();
		click(home, R.id.option_b_toggle);
		waitFor(() -> "3".equals(BackendServer.settings(ANN).get("privacy")));
		settle();
		click(home, R.id.option_a_toggle);
		waitFor(() -> "2".equals(BackendServer.settings(ANN).get("privacy")));
	}

	/** A new profile is shared (public); the home tab's share switch makes it private, and the trust row follows. */
	@Test
	public void shareSwitchTurnsTheSharedProfilePrivate() throws Exception {
		signIn();
		Fragment home = tab(4);
		assertTrue(app.getSessionHelper().isPublic());
		assertTrue(home.getView().findViewById(R.id.option_row_one).isEnabled());
		click(home, R.id.sync_switch);
		waitFor(() -> "false".equals(BackendServer.settings(ANN).get("open")) && !app.getSessionHelper().isPublic());
		settle();
		assertFalse(home.getView().findViewById(R.id.option_row_one).isEnabled());
	}

	@Test
	public void shareSwitchWithTheServerDownLeavesSharingAsItWas() throws Exception {
		signIn();
		Fragment home = tab(4);
		boolean shared = app.getSessionHelper().isPublic();
		BackendServer.stop();
		click(home, R.id.sync_switch);
		waitForLoading();
		assertEquals(shared, app.getSessionHelper().isPublic());
	}

	@Test
	public void notificationAndSoundTogglesGovernTheAppsNotifications() throws Exception {
		signIn();
		Fragment home = tab(4);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		click(home, R.id.notification_switch);
		app.showNotification("Bob shared a card", "", "SHARE_REQUEST");
		assertEquals(0, shadowOf(manager).size());
		click(home, R.id.notification_switch);
		click(home, R.id.location_switch);
		app.showNotification("Bob shared a card", "", "SHARE_REQUEST");
		assertEquals(1, shadowOf(manager).size());
		assertEquals(0, shadowOf(manager).getAllNotifications().get(0).defaults & Notification.DEFAULT_SOUND);
		app.getSessionHelper().setLocationEnabled(true);
		app.getSessionHelper().refresh();
		assertFalse(app.getSessionHelper().isSoundAlertsEnabled());
		assertTrue(app.getSessionHelper().isProfileNotifyEnabled());
	}

	@Test
	public void accountScreenDeactivatesAndActivatesTheAccount() throws Exception {
		signIn();
		click(tab(4), R.id.account_settings);
		AccountScreen screen = open(AccountScreen.class, shadowOf(main).getNextStartedActivity());
		TextView status = (TextView) screen.findViewById(R.id.account_status_text);
		status.performClick();
		answerDialog(1);
		waitFor(() -> "false".equals(BackendServer.settings(ANN).get("active")));
		waitFor(() -> status.getText().toString().contains("Activate the Account"));
		status.performClick();
		answerDialog(1);
		waitFor(() -> "true".equals(BackendServer.settings(ANN).get("active")));
		waitFor(() -> status.getText().toString().equals(app.getString(R.string.account_status_active)));
	}

	@Test
	public void accountScreenLogsOut() throws Exception {
		signIn();
		AccountScreen screen = open(AccountScreen.class, new Intent(app, AccountScreen.class));
		screen.findViewById(R.id.account_action).performClick();
		waitFor(screen::isFinishing);
		assertEquals("", AccountUtils.getAccountName(app));
		assertFalse(app.getSessionHelper().isLoggedIn());
		assertFalse(app.getSessionHelper().isVerified());
		assertEquals("", app.getSessionHelper().getPassword());
	}

	private ChangePassword changePassword(String old, String fresh, String confirm) throws Exception {
		click(tab(4), R.id.change_password);
		ChangePassword screen = open(ChangePassword.class, shadowOf(main).getNextStartedActivity());
		((EditText) screen.findViewById(R.id.current_password)).setText(old);
		((EditText) screen.findViewById(R.id.new_password)).setText(fresh);
		((EditText) screen.findViewById(R.id.confirm_password)).setText(confirm);
		screen.findViewById(R.id.submit).performClick();
		return screen;
	}

	/** The texts of the latest ThreeButtonDialog ("" while another dialog is the latest). */
	private static String dialogText() {
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.alert_message);
		return message == null ? "" : message.getText() + "|" + ((TextView) dialog.findViewById(R.id.alert_title)).getText();
	}

	@Test
	public void changePasswordResetsItOnTheServerAndStoresIt() throws Exception {
		signIn();
		changePassword("secret", "n3w-pass", "n3w-pass");
		waitFor(() -> "n3w-pass".equals(BackendServer.settings(ANN).get("password")));
		waitFor(() -> dialogText().contains("Password has been reset"));
		app.getSessionHelper().refresh();
		assertEquals("n3w-pass", app.getSessionHelper().getPassword());
	}

	@Test
	public void changePasswordRefusesAWrongOldPasswordAndAMismatch() throws Exception {
		signIn();
		changePassword("wrong", "n3w-pass", "n3w-pass");
		waitFor(() -> dialogText().contains("The old password is not correct"));
		// The title the screen passes is the dialog's heading, above the message.
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app.getString(R.string.txt_sup) + "\nThe old password is not correct"));
		assertEquals("secret", BackendServer.settings(ANN).get("password"));
		assertEquals("secret", app.getSessionHelper().getPassword());
		ChangePassword screen = changePassword("secret", "n3w-pass", "other");
		assertTrue(dialogText().contains(app.getString(R.string.error_password_mismatch)));
		((EditText) screen.findViewById(R.id.current_password)).setText("");
		screen.findViewById(R.id.submit).performClick();
		assertEquals(app.getString(R.string.error_old_password_blank), ((EditText) screen.findViewById(R.id.current_password)).getHint().toString());
		settle();
		assertEquals("secret", BackendServer.settings(ANN).get("password"));
	}

	/** What Facebook answers the "me" request with, handed to the callback the fragment's session callback gives that request. */
	private void facebookAnswersMe(Fragment home, String json) throws Exception {
		Field field = HomeFragment.class.getDeclaredField("sessionCallback");
		field.setAccessible(true);
		Object sessionCallback = field.get(home);
		Constructor<?> callback = Class.forName("unnamed.MeRequestCallback5").getDeclaredConstructor(sessionCallback.getClass(), Session.class);
		callback.setAccessible(true);
		GraphUser me = GraphObject.Factory.create(new JSONObject(json), GraphUser.class);
		((Request.GraphUserCallback) callback.newInstance(sessionCallback, Session.getActiveSession())).onCompleted(me, facebookResponse(me));
	}

	/** Facebook's login screen, which the session started, coming back with a token: the session opens. */
	private static void facebookLogsIn(Activity host) throws Exception {
		Intent login = shadowOf(host).getNextStartedActivity();
		assertEquals("com.facebook.LoginActivity", login.getComponent().getClassName());
		Method token = Class.forName("com.facebook.AuthorizationClient$Result").getDeclaredMethod("createTokenResult",
				Class.forName("com.facebook.AuthorizationClient$AuthorizationRequest"), AccessToken.class);
		token.setAccessible(true);
		Intent result = new Intent().putExtra("com.facebook.LoginActivity:Result", (Serializable) token.invoke(null, null,
				AccessToken.createFromExistingAccessToken("token", null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, Arrays.asList("email"))));
		shadowOf(host).receiveResult(login, Activity.RESULT_OK, result);
	}

	@Test
	public void facebookRowConnectsAndDisconnectsTheAccount() throws Exception {
		signIn();
		Fragment home = tab(4);
		click(home, R.id.facebook_login);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		facebookLogsIn(main);
		assertTrue(Session.getActiveSession().isOpened());
		facebookAnswersMe(home, "{\"id\":\"4711\",\"name\":\"Ann Lee\",\"first_name\":\"Ann\",\"last_name\":\"Lee\",\"email\":\"ann.fb@example.com\","
				+ "\"gender\":\"female\",\"link\":\"https://facebook.com/ann.lee\"}");
		assertTrue(app.isFacebookConnected());
		app.getSessionHelper().refresh();
		assertEquals("4711", app.getSessionHelper().getFacebookId());
		assertEquals("ann.fb@example.com", app.getSessionHelper().getEmail());
		settle();
		click(home, R.id.facebook_login);
		waitFor(() -> !app.isFacebookConnected());
		assertFalse(Session.getActiveSession().isOpened());
	}

	@Test
	public void googleRowConnectsAndDisconnectsTheAccount() throws Exception {
		signIn();
		Plus.setAccount("ann.lee@gmail.com", new Person("g1", "https://example.com/ann.png", "Lee", "Ann", 1, null), null);
		Fragment home = tab(4);
		click(home, R.id.google_login);
		waitFor(() -> app.isGoogleConnected());
		assertEquals("ann.lee@gmail.com", app.getSessionHelper().getGooglePlusName());
		waitFor(() -> BackendServer.settings(ANN).get("profile").contains("ann.lee@gmail.com"));
		settle();
		click(home, R.id.google_login);
		waitFor(() -> !app.isGoogleConnected());
		assertEquals("", app.getSessionHelper().getGooglePlusName());
	}

	@Test
	public void profileUploadTheServerRefusesShowsItsWarningUntilTapped() throws Exception {
		useAccount("zed@example.com", "pw"); // an account the server doesn't know
		app.getSessionHelper().setProfileVcard(card("Zed", "Ox", "zed@example.com"));
		tab(4);
		app.uploadDefaultProfile();
		android.app.Dialog alert = dialogShowing("Warning: there is no such account");
		alert.findViewById(R.id.button_layout1).performClick();
		assertFalse(alert.isShowing());
	}

	@Test
	public void googleSignInOnAnUnlinkedDeviceRelinksTheKnownProfile() throws Exception {
		signUp("dora@gmail.com", "", "Dora", "Lind");
		app.getSessionHelper().setProfileVcard("");
		Plus.setAccount("dora@gmail.com", new Person("g2", "https://example.com/dora.png", "Lind", "Dora", 1, null), null);
		click(tab(4), R.id.friend_row_three);
		waitFor(() -> "dora@gmail.com".equals(AccountUtils.getAccountName(app)));
		assertEquals("dora@gmail.com", app.getSessionHelper().getUserName());
		assertTrue(app.getSessionHelper().hasNetworkContacts());
		assertEquals("dora@gmail.com", BackendServer.settings("dora@gmail.com").get("googleAccount"));
	}

	/** A contact of the signed-in account, as the contact sync writes them; returns its contact id. */
	private long syncedContact(String given, String family, String phone) {
		long id = TestContactsProvider.addContact(given, family, phone, null);
		ContentValues account = new ContentValues();
		account.put(ContactsContract.RawContacts.ACCOUNT_NAME, ANN);
		account.put(ContactsContract.RawContacts.ACCOUNT_TYPE, "get6degrees.com");
		app.getContentResolver().update(ContactsContract.RawContacts.CONTENT_URI.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
				.build(), account, ContactsContract.RawContacts.CONTACT_ID + "=" + id, null);
		return id;
	}

	/** Taps the row of the named contact in a ContactListFragment3 list. */
	private static void pick(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.textViewName)).getText().toString().equals(name)) {
				assertTrue(row.findViewById(R.id.browse_view_v2_row).performClick());
				return;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	@Test
	public void trustListPickerTrustsContactsAndTheListRemovesThem() throws Exception {
		TestContactsProvider.install();
		signIn();
		long bob = syncedContact("Bob", "Ray", "+15550101");
		syncedContact("Carl", "Moe", "+15550102");
		click(tab(4), R.id.option_row_one);
		TrustContactList trusted = open(TrustContactList.class, shadowOf(main).getNextStartedActivity());
		shadowOf(trusted).clickMenuItem(R.id.showBlockedContacts);
		TrustListPicker picker = open(TrustListPicker.class, shadowOf(trusted).getNextStartedActivity());
		ListView candidates = (ListView) picker.findViewById(R.id.listView);
		waitFor(() -> candidates.getAdapter().getCount() == 2);
		pick(candidates, "Bob Ray");
		assertEquals("Add trusted contacts", picker.getSupportActionBar().getTitle());
		assertEquals("1 selected", picker.getSupportActionBar().getSubtitle());
		picker.getSupportActionBar().getCustomView().findViewById(R.id.doneButton).performClick();
		waitFor(() -> String.valueOf(bob).equals(BackendServer.settings(ANN).get("trust")));
		assertEquals(Arrays.asList(String.valueOf(bob)), app.getListedLuids());

		trusted = open(TrustContactList.class, new Intent(app, TrustContactList.class));
		ListView list = (ListView) trusted.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter().getCount() == 1);
		pick(list, "Bob Ray");
		shadowOf(trusted).clickMenuItem(R.id.removeSelected);
		waitFor(() -> "".equals(BackendServer.settings(ANN).get("trust")));
		assertTrue(app.getListedLuids().isEmpty());
	}

	@Test
	public void blockListPickerBlocksATrustedContactAndTheListUnblocksIt() throws Exception {
		TestContactsProvider.install();
		signIn();
		long bob = syncedContact("Bob", "Ray", "+15550101");
		syncedContact("Carl", "Moe", "+15550102");
		app.addListed(new ArrayList<>(Arrays.asList(String.valueOf(bob))));
		click(tab(4), R.id.option_row_two);
		BlockContactList blocked = open(BlockContactList.class, shadowOf(main).getNextStartedActivity());
		shadowOf(blocked).clickMenuItem(R.id.pick_contacts);
		BlockListPicker picker = open(BlockListPicker.class, shadowOf(blocked).getNextStartedActivity());
		ListView candidates = (ListView) picker.findViewById(R.id.listView_actionbar);
		waitFor(() -> candidates.getAdapter().getCount() == 2);
		pick(candidates, "Bob Ray");
		picker.getSupportActionBar().getCustomView().findViewById(R.id.header_left).performClick();
		waitFor(() -> String.valueOf(bob).equals(BackendServer.settings(ANN).get("block")));
		assertTrue(app.getListedLuids().isEmpty());

		blocked = open(BlockContactList.class, new Intent(app, BlockContactList.class));
		ListView list = (ListView) blocked.findViewById(R.id.listView_actionbar);
		waitFor(() -> list.getAdapter().getCount() == 1);
		pick(list, "Bob Ray");
		shadowOf(blocked).clickMenuItem(R.id.remove_contacts);
		waitFor(() -> "".equals(BackendServer.settings(ANN).get("block")));
		assertTrue(app.getBlockedLuids().isEmpty());
	}

	@Test
	public void blockListPickerWithTheServerDownSaysBothUploadsFailed() throws Exception {
		TestContactsProvider.install();
		signIn();
		long bob = syncedContact("Bob", "Ray", "+15550101");
		app.addListed(new ArrayList<>(Arrays.asList(String.valueOf(bob))));
		BlockListPicker picker = open(BlockListPicker.class, new Intent(app, BlockListPicker.class));
		ListView candidates = (ListView) picker.findViewById(R.id.listView_actionbar);
		waitFor(() -> candidates.getAdapter().getCount() == 1);
		pick(candidates, "Bob Ray");
		BackendServer.stop();
		picker.getSupportActionBar().getCustomView().findViewById(R.id.header_left).performClick();
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertTrue(ShadowToast.showedToast(app.getString(R.string.generic_failure_language)));
		assertTrue(ShadowToast.showedToast(app.getString(R.string.error_blocked_users_failed)));
	}

	@Test
	public void helpAboutLegalAndFeedbackRowsOpenTheirContent() throws Exception {
		signIn();
		Fragment home = tab(4);
		click(home, R.id.help_faq);
		FAQScreen faq = open(FAQScreen.class, shadowOf(main).getNextStartedActivity());
		ListView questions = (ListView) faq.findViewById(R.id.topic_question_dynamic_list);
		assertEquals(7, questions.getAdapter().getCount());
		View second = questions.getAdapter().getView(1, null, questions);
		second.findViewById(R.id.faq_header_row).performClick();
		assertEquals(app.getString(R.string.faq_answer_2), ((TextView) second.findViewById(R.id.faq_answer)).getText().toString());
		assertEquals(View.VISIBLE, second.findViewById(R.id.faq_detail_panel).getVisibility());

		click(home, R.id.privacy_policy);
		TermsOrPrivacy privacy = open(TermsOrPrivacy.class, shadowOf(main).getNextStartedActivity());
		assertEquals(app.getString(R.string.label_privacy_content), ((TextView) privacy.findViewById(R.id.detailed_content)).getText().toString());

		click(home, R.id.about_us);
		AboutScreen about = open(AboutScreen.class, shadowOf(main).getNextStartedActivity());
		about.findViewById(R.id.about_link_terms).performClick();
		TermsOrPrivacy terms = open(TermsOrPrivacy.class, shadowOf(about).getNextStartedActivity());
		assertEquals(app.getString(R.string.label_terms), terms.getSupportActionBar().getTitle());
		assertEquals(app.getString(R.string.label_terms_content), ((TextView) terms.findViewById(R.id.detailed_content)).getText().toString());
		about.findViewById(R.id.about_link_tour).performClick();
		assertEquals(TourScreen.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
		about.findViewById(R.id.about_link_facebook).performClick();
		assertTrue(shadowOf(about).getNextStartedActivity().getDataString().startsWith("https://www.facebook.com/"));

		click(home, R.id.feedback);
		Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals("support@company.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("Feedback from " + ANN));
	}

	@Test
	public void homeCoachMarksStepThroughTheTipsAndClose() throws Exception {
		signIn();
		tab(2);
		main.onWindowFocusChanged(true);
		waitFor(() -> app.getPaths().containsKey("HomeScreen") && shadowOf(main).peekNextStartedActivity() != null);
		Intent help = shadowOf(main).getNextStartedActivity();
		assertEquals(HelpAlert.class.getName(), help.getComponent().getClassName());
		int tips = app.getPaths().get("HomeScreen").size();
		HelpAlert alert = open(HelpAlert.class, help);
		assertEquals(app.getString(R.string.help_tab_alert_text), ((TextView) alert.findViewById(R.id.tour_next_titleText)).getText().toString());
		for (int i = 0; i < tips; i++) {
			assertFalse(alert.isFinishing());
			alert.findViewById(R.id.tour_next_actionButton).performClick();
		}
		assertTrue(alert.isFinishing());
		assertFalse(app.getPaths().containsKey("HomeScreen"));
	}

	@Test
	public void facebookSettingsLogsInShowsTheUserAndLogsOut() throws Exception {
		signIn();
		tab(4);
		FBSettings settings = open(FBSettings.class, new Intent(app, FBSettings.class));
		Button toggle = (Button) settings.findViewById(R.id.others);
		toggle.performClick();
		facebookLogsIn(settings);
		assertTrue(Session.getActiveSession().isOpened());
		Constructor<?> me = Class.forName("unnamed.MeRequestCallback").getDeclaredConstructor(SessionStatusCallback.class, Session.class);
		me.setAccessible(true);
		String json = "{\"id\":\"4711\",\"name\":\"Ann Lee\",\"email\":\"ann.fb@example.com\",\"link\":\"https://facebook.com/ann.lee\"}";
		GraphUser user = GraphObject.Factory.create(new JSONObject(json), GraphUser.class);
		((Request.GraphUserCallback) me.newInstance(FBSettings.getSessionCallback(settings), Session.getActiveSession())).onCompleted(user, facebookResponse(user));
		assertEquals("Connected as", ((TextView) settings.findViewById(R.id.status)).getText().toString());
		assertEquals("Ann Lee", ((TextView) settings.findViewById(R.id.name)).getText().toString());
		assertEquals("4711", app.getSessionHelper().getFacebookId());
		assertTrue(app.isFacebookConnected());

		toggle.performClick();
		assertTrue(settings.isFinishing());
		assertFalse(app.isFacebookConnected());
		assertEquals("", app.getSessionHelper().getFacebookId());
		assertTrue(Session.getActiveSession().isClosed());
	}

	private AddEnterprise linkEnterprise(String enterprise, String employee, String pin) {
		AddEnterprise screen = open(AddEnterprise.class, new Intent(app, AddEnterprise.class));
		((EditText) screen.findViewById(R.id.enterprise_new_id)).setText(enterprise);
		((EditText) screen.findViewById(R.id.enterprise_employee_id)).setText(employee);
		((EditText) screen.findViewById(R.id.enterprise_pin)).setText(pin);
		screen.findViewById(R.id.create_account_button).performClick();
		return screen;
	}

	@Test
	public void addEnterpriseLinksTheEmployeeAndOpensTheGroups() throws Exception {
		signIn();
		AddEnterprise screen = linkEnterprise("acme", "42", "1234");
		waitFor(screen::isFinishing);
		assertEquals("{acme=42}", BackendServer.settings(ANN).get("enterprises"));
		assertEquals(GroupsList.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals("42", app.getSharedPreferences("enterprises", Context.MODE_PRIVATE).getString("acme", ""));
	}

	@Test
	public void addEnterpriseFlagsABlankFieldAndShowsTheServersRefusal() throws Exception {
		signIn();
		AddEnterprise screen = linkEnterprise("acme", " ", "1234");
		assertTrue(screen.findViewById(R.id.enterprise_employee_id).isSelected());
		assertEquals(Color.RED, ((EditText) screen.findViewById(R.id.enterprise_employee_id)).getCurrentHintTextColor());
		settle();
		assertEquals("{}", BackendServer.settings(ANN).get("enterprises"));

		waitFor(linkEnterprise("acme", "42", "1234")::isFinishing);
		AddEnterprise second = linkEnterprise("acme", "42", "9999");
		waitFor(() -> dialogText().contains("The PIN does not match employee id 42"));
		assertFalse(second.isFinishing());
	}

	/** Waits until the latest dialog (a screen's loading dialog) has been dismissed. */
	private static void waitForLoading() throws InterruptedException {
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void refusedSettingsChangesLeaveSharingPrivacyAndActivationAsTheyWere() throws Exception {
		signIn();
		Fragment home = tab(4);
		app.getSessionHelper().setPassword("stale");
		boolean shared = app.getSessionHelper().isPublic();
		click(home, R.id.sync_switch);
		waitForLoading();
		assertEquals(shared, app.getSessionHelper().isPublic());
		assertEquals("true", BackendServer.settings(ANN).get("open"));
		click(home, R.id.option_a_toggle);
		waitForLoading();
		assertEquals(0, app.getSessionHelper().getRetryCount());
		assertEquals(R.drawable.ic_checkbox_blank, home.getView().findViewById(R.id.option_a_toggle).getTag());

		AccountScreen screen = open(AccountScreen.class, new Intent(app, AccountScreen.class));
		TextView status = (TextView) screen.findViewById(R.id.account_status_text);
		String label = status.getText().toString();
		status.performClick();
		answerDialog(1);
		waitForLoading();
		settle();
		assertTrue(app.isActivated());
		assertEquals(label, status.getText().toString());
		assertEquals("true", BackendServer.settings(ANN).get("active"));
	}

	@Test
	public void googleSignInOfAnUnknownProfileGoesOnToSignUp() throws Exception {
		Plus.setAccount("erin@gmail.com", new Person("g3", "https://example.com/erin.png", "Hale", "Erin", 2, null), null);
		click(tab(4), R.id.friend_row_three);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent signUp = shadowOf(main).getNextStartedActivity();
		assertEquals(SignUpScreen.class.getName(), signUp.getComponent().getClassName());
		assertFalse(signUp.getBooleanExtra("SignUpFlag", true));
		assertTrue(app.getSessionHelper().getProfileVcard().contains("erin@gmail.com"));
		assertEquals("", AccountUtils.getAccountName(app));
	}

}
