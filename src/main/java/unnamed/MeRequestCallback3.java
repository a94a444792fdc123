/*
 * Handles the Facebook me-request started from the invite screen's session callback. It always
 * dismisses the loading dialog first. It acts on the result only if the request's session is still
 * the active one and a user came back. In that case it marks Facebook connected, stores the user's
 * name, id, username and link, updates the email and uploads the default profile when the email
 * changed, and then shows the feed dialog.
 */
package unnamed;

import co.selbera.sixdegrees.android.InviteScreen;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

final class MeRequestCallback3 implements Request.GraphUserCallback {

    /**
     * Instance variables
     */
    SessionStatusCallback2 statusCallback;
    /**
     * The session the request was made with, used to ignore results from a session that has since
     * been replaced.
     */
    final private Session session;

    /**
     * Constructor with parameters
     */
    MeRequestCallback3(final SessionStatusCallback2 statusCallback, final Session session) {
        this.statusCallback = statusCallback;
        this.session = session;
    }

    /**
     * Method to handle on completed event
     */
    @Override
    public final void onCompleted(final GraphUser user, final Response response) {
        // Posted before any check, so the dialog is dismissed even when the result is ignored.
        statusCallback.screen.runOnUiThread(new MeRequestUiUpdater(this));
        // A result from a session that is no longer active is dropped.
        if (session == Session.getActiveSession()) {
            if (user != null) {
                InviteScreen.getApp(statusCallback.screen).setFacebookConnected(true);
                final String userEmail = (String) response.getGraphObject().getProperty("email");
                String userID = user.getId();
                // Get the name for the user
                String name = user.getName();
                if (StringUtils.isBlank(name)) {
                    // Falls back to first and last name, so "Ann" and "Lee" give "Ann Lee".
                    name = new StringBuilder(String.valueOf(user.getFirstName())).append(" ").append(user.getLastName()).toString();
                }
                // Store the user info
                InviteScreen.getHelper(statusCallback.screen).setName(name);
                InviteScreen.getHelper(statusCallback.screen).setFacebookId(userID);
                InviteScreen.getHelper(statusCallback.screen).setUsername(user.getUsername());
                InviteScreen.getHelper(statusCallback.screen).setProfileLink(user.getLink());

                // Set the email for the user
                if (!StringUtils.isBlank(userEmail) && !userEmail.equalsIgnoreCase(InviteScreen.getHelper(statusCallback.screen).getEmail())) {
                    InviteScreen.getHelper(statusCallback.screen).setEmail(userEmail);
                    InviteScreen.getApp(statusCallback.screen).uploadDefaultProfile();
                }
                // The feed dialog opens only after the user details have been stored.
                InviteScreen.showFeedDialogFor(statusCallback.screen);
            }
        }
    }
}
