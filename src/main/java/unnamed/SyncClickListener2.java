/*
 * Click handler that closes the dialog, deletes the given contact ids through the application and
 * then starts a sync of the address book.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.DuplicateContacts;
import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.util.ArrayList;

/**
 * OK of the "N duplicates found" dialog: deletes those exact copies of other contacts and syncs
 * the address book.
 */
public final class SyncClickListener2 implements View.OnClickListener {
	private DuplicateContacts contacts;
	private final ArrayList<String> contactIds;

	public SyncClickListener2(DuplicateContacts contacts, ArrayList<String> contactIds) {
		this.contacts = contacts;
		this.contactIds = contactIds;
	}

	@Override
	public final void onClick(View view) {
		// The dialog is found through the clicked view's tag; a view without a tag still runs the
		// deletion and the sync.
		ThreeButtonDialog dialog = (ThreeButtonDialog) view.getTag();
		if (dialog != null) {
			dialog.dismiss();
		}
		// The deletion is requested before the sync is started.
		SixDegreezApplication.deleteContactsByContactId(contactIds);
		DuplicateContacts.getApp(contacts).startSync();
	}
}
