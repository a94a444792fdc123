/*
 * Keeps ProfilePicker's stored search text, the search field's right-hand icon and the list
 * fragment's search in step with each edit of the search field.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import co.selbera.sixdegrees.android.ProfilePicker;
import co.selbera.sixdegrees.android.R;

public final class SearchTextWatcher3 implements TextWatcher
{
	private ProfilePicker picker;

	public SearchTextWatcher3(ProfilePicker picker)
	{
		this.picker = picker;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count)
	{
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{
	}

	@Override
	public final void afterTextChanged(Editable s)
	{
		// Reads the field itself rather than s, and folds an empty string to null so both count as
		// cleared.
		String newText = ProfilePicker.getSearchField(picker).getText().toString();
		if (TextUtils.isEmpty(newText))
		{
			newText = null;
		}

		// Cleared text resets the stored id and icon and searches with "". Otherwise a search runs
		// only when the text differs from the stored value, so typing "an" after "a" searches
		// "an", while an unchanged value does nothing.
		if (newText == null)
		{
			// Reset selected id and right drawable
			ProfilePicker.setSelectedContactId(picker, null);
			ProfilePicker.getSearchField(picker).setCompoundDrawables(null, null, null, null);

			ContactsListFragment frag_B = (ContactsListFragment) picker.getSupportFragmentManager()
					.findFragmentById(R.id.profile_fragment_container);
			if (frag_B != null)
			{
				frag_B.search("");
			}
		}
		else if (ProfilePicker.getSelectedContactId(picker) == null
				|| !ProfilePicker.getSelectedContactId(picker).equals(newText))
		{
			// Set drawable
			Drawable drawable = picker.getResources().getDrawable(R.drawable.ic_action_search_selected);
			// setCompoundDrawables uses the drawable's own bounds, so they are set to its
			// intrinsic size first.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			ProfilePicker.getSearchField(picker).setCompoundDrawables(null, null, drawable, null);

			// Set selected person id
			ProfilePicker.setSelectedContactId(picker, newText);

			ContactsListFragment frag_B = (ContactsListFragment) picker.getSupportFragmentManager()
					.findFragmentById(R.id.profile_fragment_container);
			if (frag_B != null)
			{
				frag_B.search(ProfilePicker.getSelectedContactId(picker));
			}
		}
	}
}
