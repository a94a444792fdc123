/*
 * Dismisses the ThreeButtonDialog stored as the clicked view's tag, if there is one. The
 * LoginScreen given to the constructor is not kept.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.LoginScreen;

public final class TagReleaseClickListener2 implements View.OnClickListener {
	public TagReleaseClickListener2(LoginScreen screen) {
	}

	@Override
	public final void onClick(View v) {
		ThreeButtonDialog alertDialog = (ThreeButtonDialog) v.getTag();
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
	}
}
