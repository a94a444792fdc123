package unnamed;

import android.view.View;

import co.selbera.sixdegrees.BaseActivity;
import co.selbera.sixdegrees.android.SocialProfileScreen;

public final class FacebookConnectClickListener implements View.OnClickListener {
    SocialProfileScreen screen;

    public FacebookConnectClickListener(SocialProfileScreen screen2) {
        this.screen = screen2;
    }

    @Override
    public final void onClick(View view) {
        SocialProfileScreen.getApp(this.screen).trackEvent("SIGNIN_FLOW", "FbConnectClick", "");
        if (SocialProfileScreen.getFacebookIcon(this.screen).getTag().hashCode() == 2130837614) {
            BaseActivity.flushSessionTime(SocialProfileScreen.getSessionApp(this.screen));
            this.screen.showLoadingDialog();
            new Thread(new FacebookConnectRunnable(this)).start();
        }
    }
}
