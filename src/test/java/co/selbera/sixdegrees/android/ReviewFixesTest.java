package co.selbera.sixdegrees.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import co.selbera.sixdegrees.server.BackendServer;
import unnamed.AccountUtils;
import unnamed.AppSettings;
import unnamed.HttpTransport;
import unnamed.ServerUrl;

/**
 * Tests of faults the review mended on the jobs' paths, against the backend stand-in.
 */
public class ReviewFixesTest extends AppTestCase {

	private static final String ANN = "ann@example.com";

	@Before
	@After
	public void clearSignIns() {
		AccountUtils.currentAccountName = "";
	}

	/** Signs Ann up through the server's protocol and leaves the app signed in as LoginTask does. */
	private void signIn() throws Exception {
		AppSettings s = app.getSessionHelper();
		HttpTransport transport = new HttpTransport();
		transport.serverUrl = new ServerUrl(app.getString(R.string.server_url) + "/sync");
		String[] login = app.parseLoginXml(transport.send("ProfileSignup\r\n" + app.buildSignupXml(ANN, "secret", "en_US", "secret")).body);
		s.setUserName(ANN);
		s.setUsername(ANN);
		s.setPassword("secret");
		app.applySettings(Arrays.copyOfRange(login, 1, login.length));
		s.setLoggedIn(true);
		s.setVerified(true);
		app.saveOnBoardingDone();
		app.saveLoginState();
		AccountUtils.addAccount(app, ANN);
	}

	/** A new profile is shared (public); the home tab's share switch makes it private, and the trust row follows. */
	@Test
	public void shareSwitchTurnsTheSharedProfilePrivate() throws Exception {
		signIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		settle();
		while (shadowOf(main).getNextStartedActivity() != null)
			; // the screens its start-up opens are other jobs
		Fragment home = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":4");
		assertTrue(app.getSessionHelper().isPublic());
		assertTrue(home.getView().findViewById(R.id.option_row_one).isEnabled());
		assertTrue(home.getView().findViewById(R.id.sync_switch).performClick());
		waitFor(() -> "false".equals(BackendServer.settings(ANN).get("open")) && !app.getSessionHelper().isPublic());
		settle();
		assertFalse(home.getView().findViewById(R.id.option_row_one).isEnabled());
	}
}
