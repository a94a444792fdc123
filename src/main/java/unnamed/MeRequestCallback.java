/*
 * Receives the signed-in user's profile after SessionStatusCallback opens a session, and copies it
 * into the settings screen. It stores name, id, username, link and, when one is available, email
 * in the user profile. It shows the name and switches the labels to "Connected as" and "Logout".
 */
package unnamed;

import co.selbera.sixdegrees.android.FBSettings;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

final class MeRequestCallback implements Request.GraphUserCallback {
    private SessionStatusCallback owner;
    private final Session session;

    MeRequestCallback(SessionStatusCallback ownerCallback, Session session) {
        this.owner = ownerCallback;
        this.session = session;
    }

    public final void onCompleted(GraphUser graphUser, Response response) {
        // The progress dialog shown before the request is hidden on every result, including
        // failures.
        owner.settings.hideProgress();
        // A result is dropped if its session is no longer the active one or if no user came back.
        // For example, a response that arrives after logout changes nothing.
        if (session == Session.getActiveSession() && graphUser != null) {
            FBSettings.getApp(owner.settings).setFacebookConnected(true);
            String email = (String) response.getGraphObject().getProperty("email");
            String id = graphUser.getId();
            String name = graphUser.getName();
            if (StringUtils.isEmpty(name)) {
                // Without a full name, the first and last names are joined with a space. For
                // example, Ann and Lee give "Ann Lee".
                name = new StringBuilder(String.valueOf(graphUser.getFirstName())).append(" ").append(graphUser.getLastName()).toString();
            }
            if (StringUtils.isEmpty(email) && !StringUtils.isEmpty(graphUser.getUsername())) {
                // An empty email falls back to an address built from the username, if there is one.
                email = new StringBuilder(String.valueOf(graphUser.getUsername())).append("@facebook.com").toString();
            }
            FBSettings.getUserProfile(owner.settings).setName(name);
            FBSettings.getUserProfile(owner.settings).setId(id);
            FBSettings.getUserProfile(owner.settings).setUsername(graphUser.getUsername());
            FBSettings.getUserProfile(owner.settings).setLink(graphUser.getLink());
            FBSettings.getUserNameText(owner.settings).setText(name);
            // With no email, the stored email keeps its previous value.
            if (!StringUtils.isEmpty(email))
                FBSettings.getUserProfile(owner.settings).setEmail(email);
            FBSettings.getStatusText(owner.settings).setText("Connected as");
            FBSettings.getLoginButton(owner.settings).setText("Logout");
        }
    }
}
