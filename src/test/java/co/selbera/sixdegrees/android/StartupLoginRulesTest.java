/*
 * Checks the failure and rule paths of the start-up, login and sign-up screens under Robolectric.
 * It reuses the account type, the device-account lookup, the Facebook me-callback and the server
 * sign-up helper imported from StartupLoginJobsTest. Each test opens a screen through the
 * AppTestCase helpers (open, logIn, started, dialogShowing) and drives its views. It then asserts
 * on input hints, dialogs, toasts, started activities, the device's accounts and the settings
 * BackendServer holds.
 */
package co.selbera.sixdegrees.android;

import static co.selbera.sixdegrees.android.StartupLoginJobsTest.TYPE;
import static co.selbera.sixdegrees.android.StartupLoginJobsTest.accounts;
import static co.selbera.sixdegrees.android.StartupLoginJobsTest.meCallback;
import static co.selbera.sixdegrees.android.StartupLoginJobsTest.signUpOnServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.lang.reflect.Constructor;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import co.selbera.sixdegrees.server.BackendServer;

import unnamed.HttpResponse2;
import unnamed.LoginSyncThread;

/**
 * The rules and error paths of the start-up, login and sign-up jobs (StartupLoginJobsTest): the
 * login and sign-up forms' checks, an unknown account, a Facebook user without address, the social
 * hub's new user, the server's refusals and warnings, and CheckUserProfileNew answering true.
 */
public class StartupLoginRulesTest extends AppTestCase {

	/**
	 * Reads a field's hint back as text, because the forms report a failed check by putting its
	 * message into the hint. String.valueOf turns a null hint into "null" rather than throwing.
	 */
	private static String hint(Activity screen, int field) {
		return String.valueOf(((EditText) screen.findViewById(field)).getHint());
	}

	@Test
	public void loginChecksTheFieldsBeforeAskingTheServer() throws Exception {
		// A blank address, an address without an at sign, and a blank password each stop at their
		// own check. The last screen is kept to show that nothing moved on from it.
		assertEquals(app.getString(R.string.email_blank), hint(logIn("", "secret"), R.id.username_edittext));
		assertEquals(app.getString(R.string.email_invalid), hint(logIn("ann.example.com", "secret"), R.id.username_edittext));
		LoginScreen screen = logIn("ann@example.com", "");
		assertEquals(app.getString(R.string.blank_password), hint(screen, R.id.password_edittext));
		// settle lets pending work run first, so a screen that is still open and has started no
		// activity afterwards shows that the check really stopped the login.
		settle();
		assertFalse(screen.isFinishing());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void profileCheckFindingNoUserOffersSignUp() throws Exception {
		LoginScreen screen = open(LoginScreen.class, new Intent(app, LoginScreen.class));
		// An answer to the profile check other than "Authenticated", which the stand-in never gives.
		HttpResponse2 answer = new HttpResponse2();
		answer.statusCode = 200;
		answer.body = "<login><status>User does not exist</status></login>";
		// LoginResultRunnable is not public, so its constructor taking the login thread and the
		// answer is looked up by reflection and opened with setAccessible. Running it on the UI
		// thread hands the answer to the screen as if the check had returned it.
		Constructor<?> result = Class.forName("unnamed.LoginResultRunnable").getDeclaredConstructor(LoginSyncThread.class, HttpResponse2.class);
		result.setAccessible(true);
		screen.runOnUiThread((Runnable) result.newInstance(new LoginSyncThread(screen, ""), answer));
		dialogShowing(app.getString(R.string.loginauth_fail));
		// Answering the failure dialog with choice 1 must start SignUpScreen.
		answerDialog(1);
		started(screen, SignUpScreen.class);
	}

	@Test
	public void loginOfAnUnknownAccountLeadsToSignUp() throws Exception {
		LoginScreen screen = logIn("nobody@example.com", "secret");
		// The sign-up screen gets SignUpFlag false (the true default would fail the assertion),
		// the login screen closes, and no device account is created.
		assertFalse(started(screen, SignUpScreen.class).getBooleanExtra("SignUpFlag", true));
		assertTrue(screen.isFinishing());
		assertEquals(0, accounts().length);
	}

	@Test
	public void facebookUserWithoutAddressOrNameIsRefused() throws Exception {
		LoginScreen screen = open(LoginScreen.class, new Intent(app, LoginScreen.class));
		// A Graph user with an id and a name but no email is refused: the internet error dialog
		// appears and no account is added.
		GraphUser me = GraphObject.Factory.create(new JSONObject("{\"id\":\"4712\",\"name\":\"No One\"}"), GraphUser.class);
		meCallback(screen).onCompleted(me, facebookResponse(me));
		dialogShowing(app.getString(R.string.internet_error));
		assertEquals(0, accounts().length);
	}

	@Test
	public void socialHubSendsANewUserOnToSignUp() throws Exception {
		// Primes the Google+ client with the signed-in address and profile; the people list, the
		// third argument, is null.
		Plus.setAccount("hal@gmail.com", new Person("g3", "https://example.com/hal.png", "Berg", "Hal", 0, null), null);
		SocialProfileScreen screen = open(SocialProfileScreen.class, new Intent(app, SocialProfileScreen.class).putExtra("CALLED_FROM", "WELCOME_SCREEN"));
		screen.findViewById(R.id.layout_google_plus_connect).performClick();
		// Waits until a dialog has been shown and dismissed, so that the connect button then acts
		// on the finished connection.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		screen.findViewById(R.id.button_connect).performClick();
		Intent signUp = started(screen, SignUpScreen.class);

		// The Google address arrives as OpenId together with the provider name, a false
		// SignUpFlag, and the CALLED_FROM value passed on unchanged.
		assertEquals("hal@gmail.com", signUp.getStringExtra("OpenId"));
		assertEquals("Google", signUp.getStringExtra("OpenIdName"));
		assertFalse(signUp.getBooleanExtra("SignUpFlag", true));
		assertEquals("WELCOME_SCREEN", signUp.getStringExtra("CALLED_FROM"));
	}

	@Test
	public void signUpChecksTheFormAndShowsTheServersRefusal() throws Exception {
		// The address already exists on the server with the password "old", so the second submit
		// is refused by the server rather than by the form.
		signUpOnServer("fay@example.com", "old", "Fay", "Moss");
		app.getSessionHelper().setPhoneNumber("Canada,+1");
		SignUpScreen screen = open(SignUpScreen.class, new Intent(app, SignUpScreen.class));
		((EditText) screen.findViewById(R.id.firstNameField)).setText("Fay");
		((EditText) screen.findViewById(R.id.lastNameField)).setText("Moss");
		((EditText) screen.findViewById(R.id.emailField)).setText("fay-at-example");
		((EditText) screen.findViewById(R.id.passwordField)).setText("f4y");
		// An address without an at sign fails the form's own check: the email hint changes and no
		// dialog opens, so nothing was sent.
		screen.findViewById(R.id.submitButton).performClick();
		assertEquals(app.getString(R.string.sign_up_email_hint), hint(screen, R.id.emailField));
		assertNull(ShadowDialog.getLatestDialog());

		((EditText) screen.findViewById(R.id.emailField)).setText("fay@example.com");
		screen.findViewById(R.id.submitButton).performClick();
		// Clicking button_layout3 in the confirm-details dialog sends the form. The server's
		// refusal is then shown as a dialog, and the stored password staying "old" shows that
		// nothing was overwritten.
		dialogShowing(app.getString(R.string.confirm_details_confirm)).findViewById(R.id.button_layout3).performClick();
		dialogShowing("An account already exists for fay@example.com");
		assertEquals(0, accounts().length);
		assertEquals("old", BackendServer.settings("fay@example.com").get("password"));
	}

	@Test
	public void forgotPasswordNeedsAnAddressAndTellsOfAnUnknownOne() throws Exception {
		ForgotScreen screen = open(ForgotScreen.class, new Intent(app, ForgotScreen.class));
		screen.findViewById(R.id.submit).performClick();
		// An empty submit sets a fixed, non-resource hint; an unknown address instead brings the
		// server's message up in a dialog.
		assertEquals("Please Enter Email Id", hint(screen, R.id.forgot_email));
		((EditText) screen.findViewById(R.id.forgot_email)).setText("zed@example.com");
		screen.findViewById(R.id.submit).performClick();
		dialogShowing("No account was found for zed@example.com");
	}

	@Test
	public void startWithAConfirmedAccountKeepsItsServerSession() throws Exception {
		// Element 3 of the parsed login answer is what the session's user id must become, so it
		// holds the server's id for this user.
		String userId = app.parseLoginXml(signUpOnServer("jo@example.com", "", "Jo", "Ma"))[3];
		AccountManager.get(app).addAccountExplicitly(new Account("jo@example.com", TYPE), null, null);
		StoreActivity main = open(StoreActivity.class, new Intent(app, StoreActivity.class));
		waitFor(() -> userId.equals(app.getSessionHelper().getUserId()));
		settle();
		// Drains every activity the main screen started and checks that none is OnBoardingProfile,
		// since a confirmed account must not be sent to profile completion.
		for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; )
			assertFalse(next.getComponent().getClassName().equals(OnBoardingProfile.class.getName()));
	}

	@Test
	public void profileCompletionNeedsAPhoneAndShowsTheServersWarning() throws Exception {
		AccountManager.get(app).addAccountExplicitly(new Account("ivy@example.com", TYPE), null, null);
		StoreActivity main = open(StoreActivity.class, new Intent(app, StoreActivity.class));
		// For this account, StoreActivity starts OnBoardingProfile, and the test opens that screen
		// from the intent it started.
		OnBoardingProfile profile = open(OnBoardingProfile.class, started(main, OnBoardingProfile.class));
		((EditText) profile.findViewById(R.id.firstName)).setText("Ivy");
		((EditText) profile.findViewById(R.id.lastName)).setText("Lund");
		((EditText) profile.findViewById(R.id.email)).setText("ivy@example.com");
		profile.findViewById(R.id.proceed).performClick();
		// Proceeding without a phone number shows the generic error toast. waitFor polls because
		// the toast can come after background work.
		waitFor(() -> app.getString(R.string.error_generic_long).equals(ShadowToast.getTextOfLatestToast()));

		((EditText) profile.findViewById(R.id.phone)).setText("5550102");
		profile.findViewById(R.id.proceed).performClick();
		// button_layout1 confirms the number prompt. The server's warning is then shown in a
		// dialog while the profile screen stays open.
		dialogShowing(app.getString(R.string.numberCheckPrompt)).findViewById(R.id.button_layout1).performClick();
		dialogShowing("Warning: there is no such account");
		assertFalse(profile.isFinishing());
	}
}
