package unnamed;

import co.selbera.sixdegrees.android.SocialProfileScreen;

final class FacebookPictureSetRunnable implements Runnable {
    private FacebookRequestCallback owner;

    FacebookPictureSetRunnable(FacebookRequestCallback owner2) {
        this.owner = owner2;
    }

    @Override
    public final void run() {
        if (!this.owner.screen.isFinishing()) {
            SocialProfileScreen.getFacebookIcon(this.owner.screen).setImageDrawable(this.owner.screen.getResources().getDrawable(2130837613));
            SocialProfileScreen.getFacebookIcon(this.owner.screen).setTag(Integer.valueOf(2130837613));
            SocialProfileScreen.getConnectButton(this.owner.screen).setText(this.owner.screen.getResources().getString(2131230898));
        }
    }
}
