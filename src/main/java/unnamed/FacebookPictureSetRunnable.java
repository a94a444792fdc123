/*
 * Run on the UI thread by FacebookRequestCallback after the profile response parses; sets the
 * Facebook icon to the fac drawable and relabels the connect button.
 */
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
            SocialProfileScreen.getFacebookIcon(this.owner.screen).setImageDrawable(this.owner.screen.getResources().getDrawable(R.drawable.fac));
            // FacebookConnectClickListener compares this tag with the fa id, so once it holds fac,
            // further taps no longer start a connect.
            SocialProfileScreen.getFacebookIcon(this.owner.screen).setTag(Integer.valueOf(R.drawable.fac));
            SocialProfileScreen.getConnectButton(this.owner.screen).setText(this.owner.screen.getResources().getString(R.string.label_sign_up_with_facebook));
        }
    }
}
