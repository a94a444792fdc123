/*
 * Handles a Facebook me-request for the main activity. It proceeds only when a user came back and
 * either the email passes StringUtils.isMeaningful or the username passes StringUtils.isUsable. In
 * that case it marks Facebook connected and stores the name, id, link and a username chosen from
 * the two. It may then update the email and upload the default profile, and it sends message 20 to
 * the handler. Every other outcome, including a null user, dismisses the loading dialog on the UI
 * thread through UserInfoRefresher.
 */
package unnamed;

import co.selbera.sixdegrees.android.MainActivity;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;

public final class UserInfoCallback implements Request.GraphUserCallback {
    MainActivity activity;

    public UserInfoCallback(MainActivity userInfoCallback) {
        this.activity = userInfoCallback;
    }

    @Override
    public final void onCompleted(GraphUser graphUser, Response response) {
        if (graphUser != null) {
            String email = (String) response.getGraphObject().getProperty("email");
            String username = graphUser.getUsername();
            String id = graphUser.getId();
            String name = graphUser.getName();
            if (StringUtils.isBlank(name)) {
                // Falls back to first and last name, so "Ann" and "Lee" give "Ann Lee".
                name = new StringBuilder(String.valueOf(graphUser.getFirstName())).append(" ").append(graphUser.getLastName()).toString();
            }
            // A user with neither a meaningful email nor a usable username falls through to the
            // dialog dismissal below.
            if (StringUtils.isMeaningful(email) || StringUtils.isUsable(username)) {
                MainActivity.getApp(this.activity).setFacebookConnected(true);
                MainActivity.getUserSettings(this.activity).setName(name);
                MainActivity.getUserSettings(this.activity).setFacebookId(id);
                MainActivity.getUserSettings(this.activity).setProfileLink(graphUser.getLink());
                // A meaningful email with an unusable username makes the email serve as the
                // username.
                if (StringUtils.isMeaningful(email) && !StringUtils.isUsable(username)) {
                    MainActivity.getUserSettings(this.activity).setUsername(email);
                } else {
                    if (!(StringUtils.isMeaningful(email) || !StringUtils.isUsable(username))) {
                        email = new StringBuilder(String.valueOf(username)).append("@facebook.com").toString();
                    }
                    MainActivity.getUserSettings(this.activity).setUsername(username);
                }
                // Compared with the stored username; when the email was just used as the username
                // they match, so no email is stored and no upload runs.
                if (!MainActivity.getUserSettings(this.activity).getUsername().equalsIgnoreCase(email)) {
                    MainActivity.getUserSettings(this.activity).setEmail(email);
                    MainActivity.getApp(this.activity).uploadDefaultProfile();
                }
                this.activity.messageHandler.sendEmptyMessage(20);
                // Returning here skips the dismissal below, so only failed or unusable results
                // dismiss the dialog from this callback.
                return;
            }
        }
        this.activity.runOnUiThread(new UserInfoRefresher(this));
    }
}
