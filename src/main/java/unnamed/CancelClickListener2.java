/*
 * Dismisses the ThreeButtonDialog stored as the clicked view's tag, if there is one, and then
 * hides the login screen's progress indicator.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.LoginScreen;

public final class CancelClickListener2 implements View.OnClickListener {
	private LoginScreen screen;

	public CancelClickListener2(LoginScreen parent) {
		screen = parent;
	}

	@Override
	public final void onClick(View v) {
		ThreeButtonDialog alertDialog = (ThreeButtonDialog) v.getTag();
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		screen.hideProgress();
	}
}
