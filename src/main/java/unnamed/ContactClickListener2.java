/*
 * Confirm handler for the delete dialog. It dismisses the dialog stored in the clicked view's tag,
 * shows the fragment's progress indicator, and starts a ContactRemovalThread for the captured
 * contact ids.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;

final class ContactClickListener2 implements View.OnClickListener {
	private ContactsFragment2 fragment;
	private final ArrayList selectedIds;

	ContactClickListener2(ContactsFragment2 parent, ArrayList selectedIds) {
		fragment = parent;
		this.selectedIds = selectedIds;
	}

	@Override
	public final void onClick(View v) {
		TwoButtonDialog alertDialog = (TwoButtonDialog) v.getTag();
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		fragment.showProgress();
		new ContactRemovalThread(fragment, selectedIds).start();
	}
}
