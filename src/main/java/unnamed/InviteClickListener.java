/*
 * Handles the invite button of a three-button dialog. It dismisses the dialog kept in the view tag
 * if there is one, then opens InviteScreen for a result with request code 300 and a
 * slide-in-from-right transition.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.R;
import co.selbera.sixdegrees.android.InviteScreen;
import co.selbera.sixdegrees.android.MainActivity;

public final class InviteClickListener implements View.OnClickListener {

	private MainActivity activity;

	public InviteClickListener(MainActivity observerActivity) {
		super();
		this.activity = observerActivity;
	}

	@Override
	public final void onClick(View view) {
		final ThreeButtonDialog dialog = (ThreeButtonDialog) view.getTag();
		// A view with no tag just skips the dismiss. A tag of another type makes the cast above
		// throw.
		if (dialog != null) dialog.dismiss();
		final Intent inviteIntent = new Intent(this.activity, InviteScreen.class);
		this.activity.startActivityForResult(inviteIntent, 300);
		this.activity.overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}
};
