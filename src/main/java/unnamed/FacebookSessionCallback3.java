/*
 * Facebook session status callback for SocialProfileScreen. Once the session is open, it starts an
 * asynchronous "me" request whose result FacebookUserCallback4 handles, using this callback and
 * the same session.
 */
package unnamed;

import co.selbera.sixdegrees.android.SocialProfileScreen;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

public final class FacebookSessionCallback3 implements Session.StatusCallback {
	SocialProfileScreen screen;

	public FacebookSessionCallback3(SocialProfileScreen profilescreen) {
		super();
		screen = profilescreen;
	}

	/**
	 * The byte argument is ignored.
	 */
	public FacebookSessionCallback3(SocialProfileScreen profilescreen, byte b) {
		this(profilescreen);
	}

	@Override
	public final void call(Session session, SessionState state, Exception exception) {
		// Null or not-yet-opened sessions are ignored, so no request is made for them.
		if (session != null && session.isOpened()) {
			Request.newMeRequest(session,
					new FacebookUserCallback4(this, session)).executeAsync();
		}
	}
}
