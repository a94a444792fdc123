/*
 * Records a Google invite click with the app's event tracker, then starts the screen's Google+
 * share.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.InviteScreen;

public final class GoogleInviteClickListener implements View.OnClickListener {

    /**
     * Instance variables
     */
    private InviteScreen screen;

    /**
     * Constructor with parameters
     */
    public GoogleInviteClickListener(InviteScreen screen) {
        this.screen = screen;
    }

    /**
     * Method to handle on click event
     */
    @Override
    public void onClick(View view) {
        InviteScreen.getApp(screen).trackEvent("INVITE", "Google_Click", "Invite");
        // Tracking happens first, so the click is recorded even when sharing later fails.
        this.screen.shareWithGooglePlus();
    }

}
