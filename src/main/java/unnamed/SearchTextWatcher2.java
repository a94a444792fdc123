/*
 * Reacts to edits in the activity's search field after each change, keeping the stored search
 * filter, the clear icon and the contact list in step. Empty text drops the filter and the icon
 * and resets the list query; new text shows the icon, stores the filter and passes it on. View
 * type 3 sends the query to a ContactListFragment through setQuery, and any other type sends it to
 * a ContactsListFragment through search; both are looked up in the same contactListContainer.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import co.selbera.sixdegrees.android.InviteOrVerify;

public final class SearchTextWatcher2 implements TextWatcher {
    private InviteOrVerify activity;

    public SearchTextWatcher2(InviteOrVerify activity) {
        this.activity = activity;
    }

    /**
     * Only afterTextChanged does any work; TextWatcher requires the other two callbacks, so they
     * stay empty.
     */
    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable s) {
        // Reads the field itself rather than the Editable argument, so it sees whatever text the
        // field holds when the callback runs.
        String newText = InviteOrVerify.getSearchField(this.activity).getText().toString();
        if (TextUtils.isEmpty(newText)) {
            newText = null;
        }
        if (newText == null) {
            InviteOrVerify.setSearchFilter(this.activity, (String) null);
            // Removing all compound drawables hides the clear icon while the field is empty.
            InviteOrVerify.getSearchField(this.activity).setCompoundDrawables(null, null, null, null);
            // The cast below assumes the container holds a ContactsListFragment for every view
            // type except 3, which holds a ContactListFragment.
            if (InviteOrVerify.getViewType(this.activity) != 3) {
                ContactsListFragment contactsListFragment = (ContactsListFragment) this.activity.getSupportFragmentManager().findFragmentById(R.id.contactListContainer);
                if (contactsListFragment != null) {
                    contactsListFragment.search("");
                    return;
                }
                return;
            }
            ContactListFragment contactListFragment = (ContactListFragment) this.activity.getSupportFragmentManager().findFragmentById(R.id.contactListContainer);
            if (contactListFragment != null) {
                contactListFragment.setQuery("");
                return;
            }
            return;
        }
        // Text equal to the stored filter is ignored, so the list is not queried again when an
        // edit leaves the same text.
        if (InviteOrVerify.getSearchFilter(this.activity) == null || !InviteOrVerify.getSearchFilter(this.activity).equals(newText)) {
            // Show the clear icon at the end of the search field
            Drawable x = this.activity.getResources().getDrawable(R.drawable.search_x);
            // setCompoundDrawables uses the drawable's own bounds, so the icon is sized to its
            // intrinsic width and height first.
            x.setBounds(0, 0, x.getIntrinsicWidth(), x.getIntrinsicHeight());
            InviteOrVerify.getSearchField(this.activity).setCompoundDrawables(null, null, x, null);
            InviteOrVerify.setSearchFilter(this.activity, newText);
            if (InviteOrVerify.getViewType(this.activity) != 3) {
                ContactsListFragment contactsListFragment2 = (ContactsListFragment) this.activity.getSupportFragmentManager().findFragmentById(R.id.contactListContainer);
                if (contactsListFragment2 != null) {
                    contactsListFragment2.search(InviteOrVerify.getSearchFilter(this.activity));
                    return;
                }
                return;
            }
            ContactListFragment contactListFragment2 = (ContactListFragment) this.activity.getSupportFragmentManager().findFragmentById(R.id.contactListContainer);
            if (contactListFragment2 != null) {
                contactListFragment2.setQuery(InviteOrVerify.getSearchFilter(this.activity));
            }
        }
    }
}
