package unnamed;

import co.selbera.sixdegrees.android.SocialProfileScreen;

final class FacebookConnectErrorRunnable implements Runnable {
    private FacebookConnectRunnable owner;

    FacebookConnectErrorRunnable(FacebookConnectRunnable owner2) {
        this.owner = owner2;
    }

    @Override
    public final void run() {
        this.owner.owner.screen.dismissLoadingDialog();
        SocialProfileScreen.showSignInError(this.owner.owner.screen, this.owner.owner.screen.getString(2131230894), this.owner.owner.screen.getString(2131230906));
    }
}
