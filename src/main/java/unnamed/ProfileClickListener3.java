/*
 * Handles a dialog button that leads to the social profile. It dismisses the two-button dialog
 * kept in the view tag when there is one, then starts SocialProfileScreen with a
 * slide-in-from-right transition.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.R;
import co.selbera.sixdegrees.android.MainActivity;
import co.selbera.sixdegrees.android.SocialProfileScreen;

public final class ProfileClickListener3 implements View.OnClickListener {

	private MainActivity activity;

	public ProfileClickListener3(MainActivity observerActivity) {
		super();
		this.activity = observerActivity;
	}

	@Override
	public final void onClick(View view) {
		final TwoButtonDialog dialog = (TwoButtonDialog) view.getTag();
		// A null tag only skips the dismiss; a tag of another type makes the cast throw.
		if (dialog != null) dialog.dismiss();
		final Intent profileIntent = new Intent(this.activity,
				SocialProfileScreen.class);
		this.activity.startActivity(profileIntent);
		this.activity.overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}
};
