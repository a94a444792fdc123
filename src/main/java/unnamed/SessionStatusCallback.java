/*
 * Reacts to SDK session state changes on the settings screen. An open session shows progress and
 * asks for the user's own profile asynchronously, and MeRequestCallback fills in the screen. A
 * failure with an exception hides progress, shows a login error toast while the screen is still
 * active, and blanks the profile and labels.
 */
package unnamed;

import android.widget.Toast;

import co.selbera.sixdegrees.android.FBSettings;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

public final class SessionStatusCallback implements Session.StatusCallback {
    FBSettings settings;

    public SessionStatusCallback(FBSettings settings) {
        this.settings = settings;
    }

    /**
     * The byte argument is ignored. This overload behaves the same as the single-argument
     * constructor.
     */
    public SessionStatusCallback(FBSettings settings, byte b) {
        this(settings);
    }

    public final void call(Session session, SessionState sessionState, Exception ex) {
        if (session != null && session.isOpened()) {
            settings.showProgress();
            Request request = Request.newMeRequest(session, new MeRequestCallback(this, session));
            request.executeAsync();
        } else if (ex != null) {
            settings.hideProgress();
            // The toast is skipped once the screen is finishing, but the profile is still cleared.
            if (!this.settings.isFinishing()) {
                Toast.makeText(this.settings, this.settings.getResources().getString(R.string.login_error),Toast.LENGTH_SHORT).show();
            }

            FBSettings.getUserProfile(settings).setName("");
            FBSettings.getUserProfile(settings).setId("");
            FBSettings.getUserNameText(settings).setText("");
            FBSettings.getUserProfile(settings).setUsername("");
            FBSettings.getUserProfile(settings).setLink("");
            FBSettings.getUserProfile(settings).setEmail("");
            FBSettings.getStatusText(settings).setText("Connect");
            FBSettings.getLoginButton(settings).setText("Login");
        }
    }
}
