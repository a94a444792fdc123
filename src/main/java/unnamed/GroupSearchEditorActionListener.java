/*
 * Acts only on the search action with non-blank text. It hides the soft keyboard from the search
 * field's window and passes the text to the search of the contacts_fragment list. Returning true
 * marks the action as handled; any other action, or blank text, returns false so that the default
 * editor handling runs.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import co.selbera.sixdegrees.android.GroupMemberPicker;

/**
 * Search key of the group member picker's search field: hides the keyboard and filters the
 * contact list by the typed text.
 */
public final class GroupSearchEditorActionListener implements TextView.OnEditorActionListener {
	private GroupMemberPicker picker;

	public GroupSearchEditorActionListener(GroupMemberPicker picker) {
		this.picker = picker;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		String query = GroupMemberPicker.getSearchField(picker).getText().toString();
		if (actionId != EditorInfo.IME_ACTION_SEARCH || BaseContacts.isBlank(query)) {
			return false;
		}
		InputMethodManager imm = (InputMethodManager) picker.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(GroupMemberPicker.getSearchField(picker).getWindowToken(), 0);
		ContactsListFragment fragment = (ContactsListFragment) picker.getSupportFragmentManager()
				.findFragmentById(R.id.contacts_fragment);
		// If the fragment is absent at that moment, the keyboard is still hidden and the action
		// still counts as handled.
		if (fragment != null) {
			fragment.search(query);
		}
		return true;
	}
}
