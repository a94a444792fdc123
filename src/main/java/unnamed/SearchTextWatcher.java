/*
 * Keeps the picker's filter and the contact list fragment's search in step with the search box;
 * only afterTextChanged acts. Empty text clears the filter, removes the clear icon and searches
 * with an empty string. New non-empty text puts the search_x icon on the right, stores the text as
 * the filter and searches with it.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import co.selbera.sixdegrees.android.ContactListPicker;

public final class SearchTextWatcher
	implements TextWatcher
{
	private ContactListPicker picker;
	
	public SearchTextWatcher(ContactListPicker picker)
	{
		this.picker = picker;
	}
	
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
    
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    
    @Override
    public final void afterTextChanged(Editable s)
    {
        String query = ContactListPicker.getSearchBox(this.picker)
			.getText().toString();
        
        // Empty text becomes null, so the branches below test a single value.
        if (TextUtils.isEmpty(query))
            query = null;
        
        if (query == null)
        {
			ContactListPicker.setFilter(this.picker, null);
            ContactListPicker.getSearchBox(this.picker).setCompoundDrawables
			(
				null,
				null,
				null,
				null
			);
            
            ContactsListFragment fragment =
				(ContactsListFragment)this.picker.
					getSupportFragmentManager().findFragmentById
			(
				R.id.contact_list_container
			);
			
			// The fragment may be absent, in which case only the box and the filter change.
			if (fragment != null)
				fragment.search("");
        }
        else if (ContactListPicker.getFilter(this.picker) == null
		|| !ContactListPicker.getFilter(this.picker).equals(query))
        {
            Drawable x = this.picker.getResources().getDrawable
			(
				R.drawable.search_x
			);
            // setCompoundDrawables draws a drawable only within its bounds, so they are set to its
            // intrinsic size first.
            x.setBounds
			(
				0,
				0,
				x.getIntrinsicWidth(),
				x.getIntrinsicHeight()
			);
            ContactListPicker.getSearchBox(this.picker).setCompoundDrawables
			(
				null,
				null,
				x,
				null
			);
            
            ContactListPicker.setFilter(this.picker, query);
            
            ContactsListFragment fragment =
				(ContactsListFragment)this.picker.
					getSupportFragmentManager().findFragmentById
			(
				R.id.contact_list_container
			);
			
			if (fragment != null)
				fragment.search(ContactListPicker.getFilter(this.picker));
        }
    }
}
