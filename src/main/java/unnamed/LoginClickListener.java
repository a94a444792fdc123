/*
 * Handles a dialog button that leads to login. It dismisses the two-button dialog kept in the view
 * tag when there is one, then starts LoginScreen with a slide-in-from-right transition.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.R;
import co.selbera.sixdegrees.android.LoginScreen;
import co.selbera.sixdegrees.android.MainActivity;

public final class LoginClickListener implements View.OnClickListener {

	private MainActivity activity;

	public LoginClickListener(MainActivity observerActivity) {
		super();
		this.activity = observerActivity;
	}

	@Override
	public final void onClick(View view) {
		final TwoButtonDialog dialog = (TwoButtonDialog) view.getTag();
		// The cast expects a TwoButtonDialog tag. A null tag only skips the dismiss.
		if (dialog != null) dialog.dismiss();
		final Intent inviteIntent = new Intent(this.activity, LoginScreen.class);
		this.activity.startActivity(inviteIntent);
		this.activity.overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}
};
