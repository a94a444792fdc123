package unnamed;

import co.selbera.sixdegrees.android.InviteScreen;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

/**
 * Loads the user once the Facebook session opens, and clears the stored details on a session
 * error.
 */
public final class SessionStatusCallback2 implements Session.StatusCallback {

    /**
     * Instance variables
     */
    InviteScreen screen;

    /**
     * Constructor with parameters
     */
    public SessionStatusCallback2(InviteScreen screen) {
        this.screen = screen;
    }

    /**
     * Constructor with parameters
     */
    public SessionStatusCallback2(final InviteScreen screen, final byte unused) {
        this(screen);
    }

    /**
     * Method to handle the call event
     */
    @Override
    public final void call(final Session openSession, final SessionState sessionState, final Exception exception) {
        // Check for session validity
        if (openSession != null && openSession.isOpened()) {
            // Make a facebook api call to get user details
            Request request = Request.newMeRequest(openSession, new MeRequestCallback3(this, openSession));
            // Only an open session starts this request, and the result arrives in
            // MeRequestCallback3. A session closed without an error changes nothing.
            request.executeAsync();
        } else if (exception != null) {
            // On error the dialog is dismissed and a message shown on the UI thread, while the
            // details are cleared to empty strings here.
            screen.runOnUiThread(new SessionErrorHandler(this));
            // Reset user details
            InviteScreen.getHelper(screen).setName("");
            InviteScreen.getHelper(screen).setFacebookId("");
            InviteScreen.getHelper(screen).setUsername("");
            InviteScreen.getHelper(screen).setProfileLink("");
            InviteScreen.getHelper(screen).setEmail("");
        }
    }
}
