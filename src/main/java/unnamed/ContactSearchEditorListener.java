/*
 * Handles the search action on the picker's search box. If the filter is not blank, it hides the
 * soft keyboard and asks the contact list fragment to search with the picker's current filter.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import co.selbera.sixdegrees.android.ContactListPicker;

public final class ContactSearchEditorListener
	implements TextView.OnEditorActionListener
{
	private ContactListPicker picker;
	
	public ContactSearchEditorListener(ContactListPicker picker)
	{
		this.picker = picker;
	}
    
    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        boolean handled = false;
        
        // Only IME_ACTION_SEARCH with a non-blank filter is consumed; returning false otherwise
        // leaves default editor handling in place. If no fragment is found, the keyboard is still
        // hidden and the action still counts as handled.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
        && !BaseContacts.isBlank(ContactListPicker.getFilter(this.picker)))
        {
			InputMethodManager imm =
				(InputMethodManager)this.picker.
					getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow
			(
				ContactListPicker.getSearchBox(this.picker)
					.getWindowToken(),
				0
			);

			ContactsListFragment fragment =
				(ContactsListFragment)this.picker.
					getSupportFragmentManager().findFragmentById
			(
				R.id.contact_list_container
			);
			
			if (fragment != null)
				fragment.search(ContactListPicker.getFilter(this.picker));
			
            handled = true;
        }
        
        return handled;
    }
}
