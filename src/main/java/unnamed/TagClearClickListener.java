/*
 * Only dismisses the ThreeButtonDialog kept in the clicked view's tag, if there is one. The
 * activity passed in is not kept.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.MainActivity;

public final class TagClearClickListener implements View.OnClickListener {

	public TagClearClickListener(MainActivity observerActivity) {}

	@Override
	public final void onClick(View view) {
		final ThreeButtonDialog dialog = (ThreeButtonDialog) view.getTag();
		if (dialog != null) dialog.dismiss();
	}
};
