/*
 * Handles the main activity's Facebook profile request. When a user is returned, it marks Facebook
 * connected and saves that state, stores the name, id, username and link, and saves those details.
 * It may then update the email and upload the default profile, and it always sends message 20 to
 * the activity's handler.
 */
package unnamed;

import co.selbera.sixdegrees.android.MainActivity;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;

public final class ProfileCallback implements Request.GraphUserCallback {
    private MainActivity activity;

    public ProfileCallback(MainActivity profileCallback) {
        this.activity = profileCallback;
    }

    @Override
    public final void onCompleted(GraphUser graphUser, Response response) {
        // A null user means no profile came back, so nothing is saved and no message is sent.
        if (graphUser != null) {
            MainActivity.getApp(this.activity).setFacebookConnected(true);
            MainActivity.getApp(this.activity).saveFacebookConnect();
            String email = (String) response.getGraphObject().getProperty("email");
            String id = graphUser.getId();
            String name = graphUser.getName();
            if (StringUtils.isBlank(name)) {
                // Falls back to first and last name, so "Ann" and "Lee" give "Ann Lee".
                name = new StringBuilder(String.valueOf(graphUser.getFirstName())).append(" ").append(graphUser.getLastName()).toString();
            }
            MainActivity.getUserSettings(this.activity).setName(name);
            MainActivity.getUserSettings(this.activity).setFacebookId(id);
            MainActivity.getUserSettings(this.activity).setUsername(graphUser.getUsername());
            MainActivity.getUserSettings(this.activity).setProfileLink(graphUser.getLink());
            // Saved before the email step, so the details persist whether or not the email
            // changes.
            MainActivity.getApp(this.activity).saveFacebookDetails();
            // A blank email, or one equal to the stored email ignoring case, is not stored and
            // triggers no upload.
            if (!StringUtils.isBlank(email) && !email.equalsIgnoreCase(MainActivity.getUserSettings(this.activity).getEmail())) {
                MainActivity.getUserSettings(this.activity).setEmail(email);
                MainActivity.getApp(this.activity).uploadDefaultProfile();
            }
            // Sent in every case where a user was returned, after all the updates above.
            this.activity.messageHandler.sendEmptyMessage(20);
        }
    }
}
