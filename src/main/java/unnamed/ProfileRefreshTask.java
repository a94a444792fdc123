/*
 * Runnable that only calls hideProgress on the held SocialProfileScreen; it is meant to be posted
 * to the UI thread like the other progress runnables.
 */
package unnamed;

import co.selbera.sixdegrees.android.SocialProfileScreen;

public final class ProfileRefreshTask implements Runnable {
    private SocialProfileScreen screen;

    public ProfileRefreshTask(SocialProfileScreen profilescreen) {
        super();
        screen = profilescreen;
    }

    @Override
    public final void run() {
        screen.hideProgress();
    }
}
