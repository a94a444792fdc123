/*
 * Records a Facebook invite click with the app's event tracker, then starts the screen's
 * login-and-share flow.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.InviteScreen;

public final class FacebookInviteClickListener implements View.OnClickListener {

    /**
     * Instance variables
     */
    private InviteScreen screen;

    /**
     * Constructor with parameters
     */
    public FacebookInviteClickListener(InviteScreen screen) {
        this.screen = screen;
    }

    /**
     * Method to handle on click event
     */
    @Override
    public void onClick(View view) {
        InviteScreen.getApp(screen).trackEvent("INVITE", "FB_Click", "Invite");
        // Tracking happens first, so the click is recorded even when login or sharing later fails.
        InviteScreen.loginAndShare(screen);
    }

}
