/*
 * Handles the OK button of the no-duplicates dialog: it reads the dialog from the clicked view's
 * tag, dismisses it if one is there, then has DuplicateContacts finish its screen.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.DuplicateContacts;

/**
 * OK of the "no duplicates found" dialog: closes it and leaves the duplicate screen.
 */
public final class EmptyCheckClickListener implements View.OnClickListener {
	private DuplicateContacts contacts;

	public EmptyCheckClickListener(DuplicateContacts contacts) {
		this.contacts = contacts;
	}

	@Override
	public final void onClick(View view) {
		// A view without a tag only skips the dismiss; the screen still finishes.
		ThreeButtonDialog dialog = (ThreeButtonDialog) view.getTag();
		if (dialog != null) {
			dialog.dismiss();
		}
		DuplicateContacts.finishScreen(contacts);
	}
}
