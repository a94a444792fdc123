/*
 * Closes the dialog carried in the button's tag, then works on the current duplicates fragment;
 * when there is no fragment, only the dialog closes.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.DuplicateContacts;
import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.util.ArrayList;

/**
 * "Yes" of the delete-duplicates dialog: deletes the selected contacts of the current group and
 * reloads the group.
 */
public final class RefreshClickListener implements View.OnClickListener {
	private DuplicateContacts contacts;

	public RefreshClickListener(DuplicateContacts contacts) {
		this.contacts = contacts;
	}

	@Override
	public final void onClick(View view) {
		ThreeButtonDialog dialog = (ThreeButtonDialog) view.getTag();
		if (dialog != null) {
			dialog.dismiss();
		}
		DuplicateContactsFragment fragment = DuplicateContacts.getContactsFragment(contacts);
		if (fragment != null) {
			// Deletes from a copy of the selected ids, then clears the selection and reloads, so
			// the list redraws without the deleted contacts.
			SixDegreezApplication.deleteContactsByContactId(new ArrayList<String>(fragment.getSelectedIds()));
			fragment.clearSelection();
			fragment.reloadContacts();
		}
	}
}
