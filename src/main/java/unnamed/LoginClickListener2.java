/*
 * Click handler that dismisses the ActionTag stored as the clicked view's tag, if there is one,
 * and then opens LoginScreen from the activity given at construction, using the 500 fade-in and
 * fade-out animations.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.LoginScreen;
import co.selbera.sixdegrees.android.R;
import co.selbera.sixdegrees.android.SixDegreezApplication;

public final class LoginClickListener2 implements View.OnClickListener {
	private final Activity activity;

	public LoginClickListener2(SixDegreezApplication app, Activity home) {
		this.activity = home;
	}
	@Override
	public final void onClick(View v) {
		Object rTag = v.getTag();		
		// A view with no tag gives null, which skips the dismiss.
		ActionTag tag = (ActionTag) rTag;
		if (tag != null){
			tag.dismiss();
		}
		Intent i = new Intent(activity, LoginScreen.class);
		activity.startActivity(i);
		// Called right after startActivity so the fade replaces the default transition.
		activity.overridePendingTransition(R.anim.anim_fadein500, R.anim.anim_fadeout500);		
	}
}
