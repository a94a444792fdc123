package co.selbera.sixdegrees.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.DisplayPhoto;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Arrays;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import co.selbera.sixdegrees.server.BackendServer;

import unnamed.AccountUtils;
import unnamed.FacebookProfileCallback;
import unnamed.FacebookSessionCallback2;
import unnamed.SixDegreesAuthenticator;

/**
 * Start-up, tour, account, login and sign-up jobs, driven through the app's screens against the
 * backend stand-in: the launcher start, the tour and its sign-up prompt, adding the account from the
 * account settings, e-mail, Facebook and Google+ login, the social sign-up hub, creating a profile,
 * forgot password and completing the server profile after start-up.
 */
public class StartupLoginJobsTest extends AppTestCase {

	static final String TYPE = "get6degrees.com";

	/** Signs an account up on the server as another device would (password "": a social account). */
	static String signUpOnServer(String name, String password, String first, String last) throws IOException {
		String vcard = "BEGIN:VCARD\r\nVERSION:2.1\r\nN:" + last + ";" + first + ";;;\r\nEMAIL;HOME:" + name + "\r\nEND:VCARD\r\n";
		return send("ProfileSignup\r\n<ProfileSignup><userName>" + name + "</userName><password>" + password + "</password><vcard>" + b64(vcard)
				+ "</vcard></ProfileSignup>");
	}

	static Account[] accounts() {
		return AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType(TYPE);
	}

	@Test
	public void launcherOpensTheMainScreenAndTheTour() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo entry = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
		assertEquals(MainActivityStore.class.getName(), entry.activityInfo.name);
		Activity alias = open(MainActivityStore.class, launch.setClassName(app, entry.activityInfo.name));

		StoreActivity main = open(StoreActivity.class, started(alias, StoreActivity.class));
		Intent tour = started(main, TourScreen.class);

		assertEquals("Store", app.getSharedPreferences("co.selbera.sixdegreez", 0).getString("currentLaunchType", ""));
		assertEquals(5, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
		assertTrue(MainActivity.getTabIndicator(main).getChildAt(0) instanceof IcsLinearLayout);
		assertTrue(tour.getBooleanExtra("DONE_ENABLED", false) && tour.getBooleanExtra("SHOW_WELCOME", false));
		assertTrue(app.getSessionHelper().isLoaded());

		// Without an account, the menu's action offers to connect: the login screen.
		shadowOf(main).clickMenuItem(R.id.menu_action);
		dialogShowing(app.getString(R.string.profile_need)).findViewById(R.id.button_layout2).performClick();
		started(main, LoginScreen.class);
	}

	@Test
	public void contactsEntryOpensTheMainScreenAsContacts() throws Exception {
		Activity alias = open(ContactsActivityAlias.class, new Intent(app, ContactsActivityAlias.class));
		open(ContactsActivity.class, started(alias, ContactsActivity.class));
		assertEquals("Pre-bundled", app.getSharedPreferences("co.selbera.sixdegreez", 0).getString("currentLaunchType", ""));
		assertEquals("Contacts", app.appName);
		// The screens only the manifest starts open with their views.
		for (Class<? extends Activity> screen : Arrays.asList(ProfilePicker.class, co.selbera.sixdegrees.utils.LinkedinActivity.class)) {
			open(screen, new Intent(app, screen));
		}
	}

	@Test
	public void tourOffersLoginAndEndsInTheSignUpPrompt() throws Exception {
		TourScreen tour = open(TourScreen.class, new Intent(app, TourScreen.class).putExtra("DONE_ENABLED", true).putExtra("SHOW_WELCOME", true));
		Intent welcomeIntent = started(tour, WelcomeTour.class);
		WelcomeTour welcome = open(WelcomeTour.class, welcomeIntent);
		welcome.findViewById(R.id.tourSkip).performClick();
		shadowOf(tour).receiveResult(welcomeIntent, 100, shadowOf(welcome).getResultIntent());
		assertFalse(tour.isFinishing());

		ViewPager pager = TourScreen.getViewPager(tour);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		View done = TourScreen.getDoneButton(tour);
		assertEquals(View.VISIBLE, done.getVisibility());
		done.performClick();
		SignUpPrompt prompt = open(SignUpPrompt.class, started(tour, SignUpPrompt.class));
		prompt.findViewById(R.id.signUpButton).performClick();
		Intent signUp = started(prompt, SignUpScreen.class);
		assertFalse(signUp.getBooleanExtra("SHOW_SOCIAL", true));
		assertEquals("SIGNUP_PROMPT", signUp.getStringExtra("CALLED_FROM"));

		// "Log in" on the welcome page opens the login screen and closes the tour.
		welcome = open(WelcomeTour.class, welcomeIntent);
		welcome.findViewById(R.id.getStartedButton).performClick();
		assertEquals("WELCOME_TOUR", started(welcome, LoginScreen.class).getStringExtra("CALLED_FROM"));
		shadowOf(tour).receiveResult(welcomeIntent, 100, shadowOf(welcome).getResultIntent());
		assertTrue(tour.isFinishing());
	}

	@Test
	public void accountSettingsAddTheAccountThroughTheWelcomeScreenOnlyOnce() throws Exception {
		SixDegreesAuthenticator authenticator = new SixDegreesAuthenticator(app);
		Intent welcomeIntent = authenticator.addAccount(null, TYPE, null, null, null).getParcelable(AccountManager.KEY_INTENT);
		WelcomeScreen welcome = open(WelcomeScreen.class, welcomeIntent);
		welcome.findViewById(R.id.getStartedButton).performClick();
		assertEquals("WELCOME_SCREEN", started(welcome, SocialProfileScreen.class).getStringExtra("CALLED_FROM"));

		AccountUtils.addAccount(app, "ann@example.com");
		// the system asks again on a binder thread, which has no looper
		Bundle[] second = {Bundle.EMPTY};
		Thread binder = new Thread(() -> second[0] = authenticator.addAccount(null, TYPE, null, null, null));
		binder.start();
		binder.join();
		assertNull(second[0]);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Only One 6degrees account can be added", ShadowToast.getTextOfLatestToast());
		assertEquals(1, accounts().length);
	}

	@Test
	public void emailLoginAddsTheAndroidAccountAndStartsItsSync() throws Exception {
		signUpOnServer("ann@example.com", "secret", "Ann", "Smith");
		LoginScreen screen = logIn("ann@example.com", "secret");
		waitFor(screen::isFinishing);

		Account account = accounts()[0];
		assertEquals("ann@example.com", account.name);
		assertTrue(ContentResolver.getSyncAutomatically(account, ContactsContract.AUTHORITY));
		assertTrue(ShadowContentResolver.getStatus(account, ContactsContract.AUTHORITY).syncRequests > 0);
		assertTrue(app.getSessionHelper().isSetupComplete());
	}

	@Test
	public void facebookLoginSignsAKnownUserIn() throws Exception {
		String userId = app.parseLoginXml(signUpOnServer("carl@example.com", "", "Carl", "Berg"))[3];
		LoginScreen screen = open(LoginScreen.class, new Intent(app, LoginScreen.class));
		screen.findViewById(R.id.facebook_imagebutton).performClick();
		waitFor(() -> "Facebook".equals(LoginScreen.getLoginProvider(screen)));

		// What Facebook answers the "me" request and then the picture request with.
		GraphUser me = GraphObject.Factory.create(new JSONObject("{\"id\":\"4711\",\"name\":\"Carl Berg\",\"first_name\":\"Carl\","
				+ "\"last_name\":\"Berg\",\"email\":\"carl@example.com\",\"gender\":\"male\",\"link\":\"https://facebook.com/carl\"}"), GraphUser.class);
		meCallback(screen).onCompleted(me, facebookResponse(me));
		new FacebookProfileCallback(screen).onCompleted(facebookResponse(GraphObject.Factory.create(new JSONObject("{\"picture\":{\"data\":{\"is_silhouette\":false}}}"))));
		waitFor(screen::isFinishing);

		assertEquals("carl@example.com", accounts()[0].name);
		assertEquals("4711", BackendServer.settings("carl@example.com").get("facebookId"));
		assertEquals(userId, app.getSessionHelper().getUserId());
	}

	/** The callback LoginScreen's session callback gives Facebook's "me" request. */
	static Request.GraphUserCallback meCallback(LoginScreen screen) throws Exception {
		Constructor<?> callback = Class.forName("unnamed.FacebookUserCallback3").getDeclaredConstructor(FacebookSessionCallback2.class, Session.class);
		callback.setAccessible(true);
		return (Request.GraphUserCallback) callback.newInstance(new FacebookSessionCallback2(screen, (byte) 0), Session.getActiveSession());
	}

	@Test
	public void googleLoginOfANewUserGoesOnToSignUp() throws Exception {
		Plus.setAccount("dora@gmail.com", new Person("g1", "https://example.com/dora.png", "Lind", "Dora", 1, null), null);
		LoginScreen screen = open(LoginScreen.class, new Intent(app, LoginScreen.class));
		screen.findViewById(R.id.googleplus_imagebutton).performClick();
		Intent signUp = started(screen, SignUpScreen.class);

		assertEquals("dora@gmail.com", signUp.getStringExtra("OpenId"));
		assertEquals("Google", signUp.getStringExtra("OpenIdName"));
		assertFalse(signUp.getBooleanExtra("SignUpFlag", true));
		assertTrue(app.isGoogleConnected());
		assertEquals(0, accounts().length);

		// The prefilled form signs her up; the app keeps the password it sent, and she counts as signed in.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");
		SignUpScreen form = open(SignUpScreen.class, signUp);
		((EditText) form.findViewById(R.id.firstNameField)).setText("Dora");
		((EditText) form.findViewById(R.id.lastNameField)).setText("Lind");
		form.findViewById(R.id.submitButton).performClick();
		dialogShowing(app.getString(R.string.confirm_details_confirm)).findViewById(R.id.button_layout3).performClick();
		waitFor(form::isFinishing);
		assertEquals(BackendServer.settings("dora@gmail.com").get("password"), app.getSessionHelper().getPassword());
		tab(4).getView().findViewById(R.id.settings_faq).performClick();
		started(main, InviteOrVerify.class);
	}

	@Test
	public void socialHubRegistersAGoogleUserWithTheServer() throws Exception {
		String userId = app.parseLoginXml(signUpOnServer("erik@gmail.com", "", "Erik", "Holm"))[3];
		Plus.setAccount("erik@gmail.com", new Person("g2", "https://example.com/erik.png", "Holm", "Erik", 0, null), null);
		SocialProfileScreen screen = open(SocialProfileScreen.class, new Intent(app, SocialProfileScreen.class).putExtra("CALLED_FROM", "WELCOME_SCREEN"));
		screen.findViewById(R.id.layout_google_plus_connect).performClick();
		waitFor(() -> accounts().length == 1);

		assertEquals("erik@gmail.com", accounts()[0].name);
		assertEquals(userId, app.getSessionHelper().getUserId());
		assertTrue(app.getSessionHelper().isVerified());
		assertEquals(app.getString(R.string.label_register), ((TextView) screen.findViewById(R.id.button_connect)).getText().toString());
	}

	@Test
	public void signUpCreatesTheProfileWithCountryAndPhoto() throws Exception {
		SignUpScreen screen = open(SignUpScreen.class, new Intent(app, SignUpScreen.class).putExtra("SHOW_SOCIAL", false).putExtra("CALLED_FROM", "SIGNUP_PROMPT"));
		((EditText) screen.findViewById(R.id.firstNameField)).setText("Fay");
		((EditText) screen.findViewById(R.id.lastNameField)).setText("Moss");
		((EditText) screen.findViewById(R.id.emailField)).setText("fay@example.com");
		((EditText) screen.findViewById(R.id.passwordField)).setText("f4y");

		// The terms, then the country from the locale list.
		screen.findViewById(R.id.termsLink).performClick();
		Intent terms = started(screen, TermsOrPrivacy.class);
		assertEquals(app.getString(R.string.label_terms_content),
				((TextView) open(TermsOrPrivacy.class, terms).findViewById(R.id.detailed_content)).getText().toString());
		screen.findViewById(R.id.countryCodeView).performClick();
		Intent localeIntent = started(screen, LocaleSelector.class);
		LocaleSelector locales = open(LocaleSelector.class, localeIntent);
		ListView list = LocaleSelector.getListView(locales);
		list.getAdapter().getView(3, null, list).findViewById(R.id.country).performClick();
		shadowOf(screen).receiveResult(localeIntent, Activity.RESULT_OK, shadowOf(locales).getResultIntent());
		assertEquals("Canada +1", ((TextView) screen.findViewById(R.id.countryCodeView)).getText().toString());

		// A photo from the gallery, cropped by the one crop app there is.
		screen.findViewById(R.id.photoView).performClick();
		ListView options = (ListView) SignUpScreen.getDialog(screen).findViewById(2131558824);
		options.performItemClick(null, 2, 2);
		Intent pick = shadowOf(screen).getNextStartedActivity();
		ResolveInfo crop = new ResolveInfo();
		crop.activityInfo = new android.content.pm.ActivityInfo();
		crop.activityInfo.packageName = "com.example.crop";
		crop.activityInfo.name = "com.example.crop.Crop";
		crop.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("com.android.camera.action.CROP").setType("image/*"), crop);
		RoboCursor maxSize = new RoboCursor();
		maxSize.setColumnNames(java.util.Arrays.asList(DisplayPhoto.DISPLAY_MAX_DIM));
		maxSize.setResults(new Object[][] {{256}});
		shadowOf(app.getContentResolver()).setCursor(DisplayPhoto.CONTENT_MAX_DIMENSIONS_URI, maxSize);
		ContentValues image = new ContentValues();
		image.put(MediaStore.Images.Media.DISPLAY_NAME, "beach.png");
		image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		Uri picked = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent cropIntent = shadowOf(screen).getNextStartedActivity();
		File cropped = new File(app.getExternalCacheDir() + "/tmp/profile.png");
		try (FileOutputStream out = new FileOutputStream(cropped)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(screen).receiveResult(cropIntent, Activity.RESULT_OK, new Intent());
		assertTrue(SignUpScreen.getPhoto(screen) != null);

		screen.findViewById(R.id.submitButton).performClick();
		dialogShowing(app.getString(R.string.confirm_details_confirm)).findViewById(R.id.button_layout3).performClick();
		waitFor(screen::isFinishing);

		assertEquals("fay@example.com", accounts()[0].name);
		assertEquals("f4y", BackendServer.settings("fay@example.com").get("password"));
		assertEquals("Canada,+1", app.getSessionHelper().getPhoneNumber());
		assertTrue(app.getSessionHelper().getProfileVcard().contains("PHOTO"));
		assertEquals(BackendServer.settings("fay@example.com").get("password"), app.getSessionHelper().getPassword());
	}

	@Test
	public void forgotPasswordShowsTheServersAnswer() throws Exception {
		signUpOnServer("gus@example.com", "pw", "Gus", "Ek");
		LoginScreen login = open(LoginScreen.class, new Intent(app, LoginScreen.class));
		login.findViewById(R.id.signup_signin_link2).performClick();
		ForgotScreen screen = open(ForgotScreen.class, started(login, ForgotScreen.class));
		((EditText) screen.findViewById(R.id.forgot_email)).setText("gus@example.com");
		screen.findViewById(R.id.submit).performClick();
		dialogShowing("Password reset instructions have been sent to gus@example.com");
	}

	@Test
	public void startWithAnUnconfirmedAccountCompletesTheServerProfile() throws Exception {
		signUpOnServer("eve@example.com", "pw", "", "");
		AccountManager.get(app).addAccountExplicitly(new Account("eve@example.com", TYPE), null, null);
		StoreActivity main = open(StoreActivity.class, new Intent(app, StoreActivity.class));
		OnBoardingProfile profile = open(OnBoardingProfile.class, started(main, OnBoardingProfile.class));
		((EditText) profile.findViewById(R.id.firstName)).setText("Eve");
		((EditText) profile.findViewById(R.id.lastName)).setText("Dahl");
		((EditText) profile.findViewById(R.id.phone)).setText("5550101");
		((EditText) profile.findViewById(R.id.email)).setText("eve@example.com");
		profile.findViewById(R.id.proceed).performClick();
		dialogShowing(app.getString(R.string.numberCheckPrompt)).findViewById(R.id.button_layout1).performClick();
		open(InviteScreen.class, started(profile, InviteScreen.class));

		assertTrue(app.getSessionHelper().getProfileVcard().contains("Dahl"));
		assertTrue(app.getSessionHelper().hasMutualContacts());
	}
}
