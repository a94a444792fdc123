/*
 * Runs the contact search when the keyboard's search action is pressed in the ProfilePicker search
 * field.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import co.selbera.sixdegrees.android.ProfilePicker;
import co.selbera.sixdegrees.android.R;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener
{
	private ProfilePicker picker;

	public SearchEditorActionListener(ProfilePicker picker)
	{
		this.picker = picker;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		// Only a search action with non-blank stored search text is consumed. The keyboard is then
		// hidden and the text is passed to the ContactsListFragment in the profile container, if
		// there is one. Any other action returns false, so default handling continues.
		if (actionId == EditorInfo.IME_ACTION_SEARCH)
		{
			if (!BaseContacts.isBlank(ProfilePicker.getSelectedContactId(picker)))
			{
				// Hide keyboard
				InputMethodManager imm = (InputMethodManager) picker.getSystemService(
					Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(ProfilePicker.getSearchField(picker).getWindowToken(), 0);

				ContactsListFragment frag_A = (ContactsListFragment) picker.getSupportFragmentManager()
						.findFragmentById(R.id.profile_fragment_container);
				if (frag_A != null)
				{
					frag_A.search(ProfilePicker.getSelectedContactId(picker));
				}

				return true;
			}
		}

		return false;
	}
}
