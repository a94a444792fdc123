/*
 * Handles taps on the Facebook connect control in two settings. In a contact detail fragment it
 * only opens the friend picker. On the social profile screen it logs the click and, when the icon
 * tag equals the fa drawable id, shows a loading dialog and starts FacebookConnectRunnable on a
 * new thread.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.BaseActivity;
import co.selbera.sixdegrees.android.SocialProfileScreen;

public final class FacebookConnectClickListener implements View.OnClickListener {
    /**
     * Set only by the public constructor; the package constructor leaves it null and sets fragment
     * instead.
     */
    SocialProfileScreen screen;
    private ContactDetailFragment fragment;

    public FacebookConnectClickListener(SocialProfileScreen screen2) {
        this.screen = screen2;
    }

    FacebookConnectClickListener(ContactDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // On a contact's detail screen the connect link opens the Facebook friend picker.
        if (this.fragment != null) {
            this.fragment.openFacebookPicker();
            return;
        }
        SocialProfileScreen.getApp(this.screen).trackEvent("SIGNIN_FLOW", "FbConnectClick", "");
        // The tag holds an Integer drawable id, and Integer.hashCode returns the value itself, so
        // this compares the stored id with R.drawable.fa.
        if (SocialProfileScreen.getFacebookIcon(this.screen).getTag().hashCode() == R.drawable.fa) {
            BaseActivity.flushSessionTime(SocialProfileScreen.getApp(this.screen));
            this.screen.showLoadingDialog();
            // The network check and session opening run off the UI thread; the runnable reaches
            // screen through this listener.
            new Thread(new FacebookConnectRunnable(this)).start();
        }
    }
}
