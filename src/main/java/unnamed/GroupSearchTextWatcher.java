/*
 * Runs after every edit of the picker's search field. It sets the clear icon as the field's right
 * compound drawable while there is text and removes it when the field is empty. It then passes the
 * text, empty text included, to the contacts fragment's search.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;

import co.selbera.sixdegrees.android.GroupMemberPicker;

/**
 * Filters the group member picker's contact list as the search text changes, showing the clear
 * icon while there is text.
 */
public final class GroupSearchTextWatcher implements TextWatcher {
	private GroupMemberPicker picker;

	public GroupSearchTextWatcher(GroupMemberPicker picker) {
		this.picker = picker;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		String query = s.toString();
		Drawable clear = null;
		if (query.length() > 0) {
			clear = picker.getResources().getDrawable(R.drawable.search_x);
			// setCompoundDrawables needs explicit bounds; without them the icon is not drawn.
			clear.setBounds(0, 0, clear.getIntrinsicWidth(), clear.getIntrinsicHeight());
		}
		GroupMemberPicker.getSearchField(picker).setCompoundDrawables(null, null, clear, null);
		// The list container of the picker's layout.
		ContactsListFragment fragment = (ContactsListFragment) picker.getSupportFragmentManager()
				.findFragmentById(R.id.contacts_fragment);
		// Unlike the editor-action listener, this passes empty text on as well.
		if (fragment != null) {
			fragment.search(query);
		}
	}
}
