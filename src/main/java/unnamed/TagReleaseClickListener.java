/*
 * Click handler that closes the ThreeButtonDialog stored as the clicked view's tag, and does
 * nothing when the view has no tag.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.DuplicateContacts;

/**
 * "No" of the delete-duplicates dialog: closes it.
 */
public final class TagReleaseClickListener implements View.OnClickListener {

	public TagReleaseClickListener(DuplicateContacts contacts) {
	}

	@Override
	public final void onClick(View view) {
		ThreeButtonDialog dialog = (ThreeButtonDialog) view.getTag();
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
