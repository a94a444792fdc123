package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.SignUpScreen;

public final class AltTagDismissClickListener implements
		View.OnClickListener {

	public AltTagDismissClickListener(final SignUpScreen screen) {
		super();

	}

	@Override
	public final void onClick(View v) {
		final ThreeButtonDialog dialog = (ThreeButtonDialog) v.getTag();
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
