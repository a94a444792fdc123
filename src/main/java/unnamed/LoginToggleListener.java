/*
 * Toggles the SDK login from the settings screen based on the login button's label. A "Logout"
 * label closes the active session and clears its token. Once the session is closed, it marks the
 * app disconnected, blanks the stored profile and labels, and finishes the screen. Any other label
 * marks the app connected and opens a session, whose status callback then fills in the profile.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.FBSettings;

import com.facebook.Session;

public final class LoginToggleListener implements View.OnClickListener {
    
    private FBSettings settings;

    public LoginToggleListener(FBSettings settingsFragment) {
        settings = settingsFragment;
    }

    public final void onClick(View view) {
        // The button's label, compared without regard to case, is the only indicator of the
        // current login state.
        if (FBSettings.getLoginButton(settings).getText().toString().equalsIgnoreCase("Logout")) {
            Session session = Session.getActiveSession();
            if (session != null && !session.isClosed()) {
                // Closing also clears the cached token, so the next login cannot silently reuse
                // it.
                session.closeAndClearTokenInformation();
            }
            Session session1 = Session.getActiveSession();
            // The profile is reset only if the active session is now closed. Otherwise the screen
            // stays as it is.
            if (session1 != null && session1.isClosed()) {
                FBSettings.getApp(settings).setFacebookConnected(false);
                FBSettings.getUserProfile(settings).setId("");
                FBSettings.getUserProfile(settings).setName("");
                FBSettings.getUserProfile(settings).setUsername("");
                FBSettings.getUserProfile(settings).setLink("");
                FBSettings.getUserProfile(settings).setEmail("");
                FBSettings.getStatusText(settings).setText("NOT CONNECTED");
                FBSettings.getUserNameText(settings).setText("");
                settings.finish();
            }
        } else {
            // Marked connected before the session opens. The status callback handles the outcome.
            FBSettings.getApp(settings).setFacebookConnected(true);
            Session session2 = Session.getActiveSession();
            // A session in neither state is opened for read with the screen's pending permissions.
            // Otherwise openActiveSession is called with its login UI allowed.
            if (!session2.isOpened() && !session2.isClosed()) {
                session2.openForRead((new Session.OpenRequest(settings)).setCallback(FBSettings.getSessionCallback(settings)).setPermissions(FBSettings.getPendingPermissions(settings)));
                return;
            } else {
                Session.openActiveSession(settings, true, FBSettings.getSessionCallback(settings));
                return;
            }
        }
    }
}
