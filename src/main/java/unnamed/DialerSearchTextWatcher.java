/*
 * Keeps the picker's stored search text in step with its search field after each edit. Clearing
 * the field resets the stored text, removes the field's icon and searches the contacts list with
 * an empty string. New non-empty text shows an icon at the field's end, stores the text and
 * searches with it. The two before/on-change callbacks do nothing.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import co.selbera.sixdegrees.android.DialerListPicker;

public final class DialerSearchTextWatcher implements TextWatcher {
    private DialerListPicker picker;

    public DialerSearchTextWatcher(DialerListPicker picker) {
        this.picker = picker;
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void afterTextChanged(Editable s) {
        String newFilter = DialerListPicker.getSearchField(picker).getText().toString();
        // Mapping empty text to null lets a single null check below handle the cleared case.
        if (TextUtils.isEmpty(newFilter)) newFilter = null;
        if (newFilter == null) {
            DialerListPicker.setSearchText(picker, null);
            DialerListPicker.getSearchField(picker).setCompoundDrawables(null, null, null, null);
            ContactsListFragment contactsListFragment = (ContactsListFragment) picker.getSupportFragmentManager().findFragmentById(R.id.contacts_fragment);
            if (contactsListFragment != null)
                contactsListFragment.search("");
        } else {
            // The search only reruns when the text really changed. For example, stored "ann" and
            // field "ann" skip the search, while "ann" to "anna" runs it.
            if (DialerListPicker.getSearchText(picker) == null || !DialerListPicker.getSearchText(picker).equals(newFilter)) {
                Drawable mSearchIcon = picker.getResources().getDrawable(R.drawable.ic_welcome_find_friends);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its intrinsic size first.
                mSearchIcon.setBounds(0, 0, mSearchIcon.getIntrinsicWidth(), mSearchIcon.getIntrinsicHeight());
                DialerListPicker.getSearchField(picker).setCompoundDrawables(null, null, mSearchIcon, null);
                // The new text is stored before the search, so the search below reads it back.
                DialerListPicker.setSearchText(picker, newFilter);
                ContactsListFragment contactsListFragment = (ContactsListFragment) picker.getSupportFragmentManager().findFragmentById(R.id.contacts_fragment);
                if (contactsListFragment != null)
                    contactsListFragment.search(DialerListPicker.getSearchText(picker));
            }
        }
    }

}
