/*
 * Dialog button handler that leaves the notification screen for SocialProfileScreen. It dismisses
 * the dialog held in the clicked view's tag if there is one, starts the profile activity, removes
 * the app's NotificationScreen handler and finishes the screen with a slide transition.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.NotificationScreen;
import co.selbera.sixdegrees.android.R;
import co.selbera.sixdegrees.android.SocialProfileScreen;

public final class ProfileClickListener2 implements View.OnClickListener {
    private NotificationScreen screen;

    public ProfileClickListener2(NotificationScreen notificationscreen) {
	super();
	this.screen = notificationscreen;
    }

    @Override
    public final void onClick(View container) {
	// The tag must be a TwoButtonDialog or null. Any other type throws ClassCastException.
	TwoButtonDialog dialog = (TwoButtonDialog) container.getTag();
	if (dialog != null) {
	    dialog.dismiss();
	}
	Intent intent = new Intent(this.screen, co.selbera.sixdegrees.android.SocialProfileScreen.class);
	this.screen.startActivity(intent);
	NotificationScreen.getApp(this.screen).removeHandler("NotificationScreen");
	this.screen.finish();
	this.screen.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

}
