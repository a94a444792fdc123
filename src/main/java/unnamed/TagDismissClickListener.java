package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.SignUpScreen;

public final class TagDismissClickListener implements View.OnClickListener {

	public TagDismissClickListener(final SignUpScreen screen) {
		super();
	}

	@Override
	public final void onClick(View v) {
		final TwoButtonDialog dialog = (TwoButtonDialog) v.getTag();
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
