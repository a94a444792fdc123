/*
 * Ties the duplicate screen's contextual action bar to its selection. Creating the mode always
 * succeeds, while menu preparation and item clicks are left unhandled. Tearing the mode down
 * restores the normal layout and empties the fragment's selection.
 */
package unnamed;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import co.selbera.sixdegrees.android.DuplicateContacts;

/**
 * Action mode of the duplicate screen while contacts are selected; the screen keeps its title at
 * "N selected" and shows its delete/merge bar. Ending the mode clears the selection and brings the
 * group view back.
 */
public final class ActionModeCallback implements ActionMode.Callback {
	private DuplicateContacts contacts;

	public ActionModeCallback(DuplicateContacts contacts) {
		this.contacts = contacts;
	}

	@Override
	public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
		// Returning true lets the mode start; with false the bar would not appear.
		return true;
	}

	@Override
	public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// False tells the framework that the menu did not change.
		return false;
	}

	@Override
	public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		// False leaves the click unhandled here.
		return false;
	}

	@Override
	public final void onDestroyActionMode(ActionMode mode) {
		DuplicateContacts.clearActionMode(contacts, mode);
		DuplicateContacts.getSelectionBar(contacts).setVisibility(View.GONE);
		DuplicateContacts.getContentLayout(contacts).setVisibility(View.VISIBLE);
		DuplicateContactsFragment fragment = DuplicateContacts.getContactsFragment(contacts);
		// The fragment may not exist, and then clearing is skipped. refreshAdapter follows
		// clearSelection so that rows redraw without their selected state.
		if (fragment != null) {
			fragment.clearSelection();
			fragment.refreshAdapter();
		}
	}
}
