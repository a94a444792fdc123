/*
 * Reacts to the search field's keyboard action. When the action id is 3 and the picker holds
 * non-empty search text, it hides the soft keyboard and runs that text as a search in the contacts
 * list fragment.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import co.selbera.sixdegrees.android.DialerListPicker;

public final class DialerEditorActionListener implements TextView.OnEditorActionListener {
    private DialerListPicker picker;

    public DialerEditorActionListener(DialerListPicker picker) {
        this.picker = picker;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;
        // Both conditions must hold. Any other action, or an empty search text, returns false, so
        // the editor's default handling still runs.
        if (actionId == 3 && !StringUtils.isEmpty(DialerListPicker.getSearchText(picker))) {
            InputMethodManager imm = (InputMethodManager) picker.getSystemService("input_method");
            imm.hideSoftInputFromWindow(DialerListPicker.getSearchField(picker).getWindowToken(), 0);
            ContactsListFragment contactListFragment = (ContactsListFragment) picker.getSupportFragmentManager().findFragmentById(R.id.contacts_fragment);
            if (contactListFragment != null)
                contactListFragment.search(DialerListPicker.getSearchText(picker));
            // The event is reported as handled even if the list fragment was not found.
            handled = true;
        }
        return handled;
    }

}
