/*
 * Handles the result of the Graph "me" request started by FacebookSessionCallback3. When the
 * session is still the active one and a user came back, it marks Facebook as connected and picks
 * an e-mail and a user name. It then stores name, id, link, e-mail and gender in the screen's
 * prefs and calls registerWithFacebook. If neither a meaningful e-mail nor a usable user name
 * exists, FacebookErrorTask is posted to the UI thread instead. Separately, an error in the
 * response hides the progress and shows the error message.
 */
package unnamed;

import co.selbera.sixdegrees.android.SocialProfileScreen;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

final class FacebookUserCallback4 implements Request.GraphUserCallback {
	private final Session session;
	FacebookSessionCallback3 callback;

	FacebookUserCallback4(FacebookSessionCallback3 facebooksessioncallback,
			Session session) {
		super();
		callback = facebooksessioncallback;
		this.session = session;
	}

	@Override
	public final void onCompleted(GraphUser graphuser, Response response) {
		// A response for a session that is no longer the active one is ignored, so a stale request
		// cannot register the user.
		if (session == Session.getActiveSession() && graphuser != null) {
			SocialProfileScreen.getApp(callback.screen).setFacebookConnected(true);
			// The e-mail is read from the response's graph object by property name.
			String email = (String) response.getGraphObject().getProperty(
					"email");
			String username = graphuser.getUsername();
			if (BaseContacts.isMeaningful(email) || BaseContacts.isUsable(username)) {
				// E-mail only: both the stored Facebook user and the e-mail are the e-mail
				// address.
				if (BaseContacts.isMeaningful(email) && !BaseContacts.isUsable(username)) {
					String email2 = "";
					String firstname = "";
					String lastname = "";
					String name = "";
					String id = "";
					String facebook = "";
					firstname = graphuser.getFirstName();
					lastname = graphuser.getLastName();
					name = graphuser.getName();
					id = graphuser.getId();
					facebook = graphuser.getLink();
					email2 = email;
					SocialProfileScreen.getPrefs(callback.screen).setName(name);
					SocialProfileScreen.getPrefs(callback.screen).setFacebookId(id);
					SocialProfileScreen.getPrefs(callback.screen).setFacebookUser(email);
					SocialProfileScreen.getPrefs(callback.screen).setFacebookLink(facebook);
					SocialProfileScreen.getPrefs(callback.screen).setEmail(email2);
					String gender = (String) graphuser.getProperty("gender");
					// Gender matching ignores case; any other value, or a blank one, is stored as
					// Other.
					if (!BaseContacts.isBlank(gender)) {
						if (gender.equalsIgnoreCase("male"))
							SocialProfileScreen.setGender(callback.screen, "Male");
						else if (gender.equalsIgnoreCase("female"))
							SocialProfileScreen.setGender(callback.screen, "Female");
						else
							SocialProfileScreen.setGender(callback.screen, "Other");
					} else {
						SocialProfileScreen.setGender(callback.screen, "Other");
					}
					callback.screen.registerWithFacebook(firstname, lastname, email2, session);
				} else if (!BaseContacts.isMeaningful(email) && BaseContacts.isUsable(username)) {
					String email2 = "";
					String firstname = "";
					String lastname = "";
					String name = "";
					String id = "";
					String facebook = "";
					firstname = graphuser.getFirstName();
					lastname = graphuser.getLastName();
					name = graphuser.getName();
					id = graphuser.getId();
					facebook = graphuser.getLink();
					email2 = username + "@facebook.com";
					SocialProfileScreen.getPrefs(callback.screen).setName(name);
					SocialProfileScreen.getPrefs(callback.screen).setFacebookId(id);
					SocialProfileScreen.getPrefs(callback.screen).setFacebookUser(username);
					SocialProfileScreen.getPrefs(callback.screen).setFacebookLink(facebook);
					SocialProfileScreen.getPrefs(callback.screen).setEmail(email2);
					String gender = (String) graphuser.getProperty("gender");
					if (!BaseContacts.isBlank(gender)) {
						if (gender.equalsIgnoreCase("male"))
							SocialProfileScreen.setGender(callback.screen, "Male");
						else if (gender.equalsIgnoreCase("female"))
							SocialProfileScreen.setGender(callback.screen, "Female");
						else
							SocialProfileScreen.setGender(callback.screen, "Other");
					} else {
						SocialProfileScreen.setGender(callback.screen, "Other");
					}
					callback.screen.registerWithFacebook(firstname, lastname, email2, session);
				} else {
					String email2 = "";
					String firstname = "";
					String lastname = "";
					String name = "";
					String id = "";
					String facebook = "";
					firstname = graphuser.getFirstName();
					lastname = graphuser.getLastName();
					name = graphuser.getName();
					id = graphuser.getId();
					facebook = graphuser.getLink();
					email2 = email;
					SocialProfileScreen.getPrefs(callback.screen).setName(name);
					SocialProfileScreen.getPrefs(callback.screen).setFacebookId(id);
					SocialProfileScreen.getPrefs(callback.screen).setFacebookUser(username);
					SocialProfileScreen.getPrefs(callback.screen).setFacebookLink(facebook);
					SocialProfileScreen.getPrefs(callback.screen).setEmail(email2);
					String gender = (String) graphuser.getProperty("gender");
					if (!BaseContacts.isBlank(gender)) {
						if (gender.equalsIgnoreCase("male"))
							SocialProfileScreen.setGender(callback.screen, "Male");
						else if (gender.equalsIgnoreCase("female"))
							SocialProfileScreen.setGender(callback.screen, "Female");
						else
							SocialProfileScreen.setGender(callback.screen, "Other");
					} else {
						SocialProfileScreen.setGender(callback.screen, "Other");
					}
					callback.screen.registerWithFacebook(firstname, lastname, email2, session);
				}
			} else {
				// Neither e-mail nor user name is present, so the sign-in error is posted to the
				// UI thread through FacebookErrorTask.
				callback.screen.runOnUiThread(new FacebookErrorTask(this));
			}
		}
		// This check runs apart from the branch above, so an error response is reported even after
		// the user handling ran.
		if (response.getError() != null) {
			callback.screen.hideProgress();
			SocialProfileScreen.showSignInError(
					callback.screen,
					callback.screen.getString(R.string.txt_sup),
					response.getError()
							.getErrorMessage());
		}
	}
}
