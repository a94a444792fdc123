/*
 * Watches the dial input. After each edit it strips whitespace from the text, shows the title view
 * while the result is non-empty, and re-filters the contacts only when the stripped number differs
 * from the stored query.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class NumberTextWatcher implements TextWatcher {
    private DialerFragment fragment;

    NumberTextWatcher(DialerFragment fragment) {
        this.fragment = fragment;
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public final void beforeTextChanged(CharSequence s, int start, int before, int count) {
    }

    public final void afterTextChanged(Editable editable) {
        // For example, "555 12 34" becomes "5551234", so spacing changes alone do not count as a
        // new query.
        String newNumber = fragment.dialInput.getText().toString().replaceAll("\\s+", "");
        if (newNumber != null) {
            if (newNumber.length() > 0) {
                // The title view is visible only while there are digits.
                fragment.titleView.setVisibility(View.VISIBLE);
            } else if (newNumber.length() == 0) {
                fragment.titleView.setVisibility(View.GONE);
            }
        }
        // Returns early when the query is unchanged, such as after only a space was added, so
        // filterContacts does not run again.
        if (fragment.query.equals(newNumber)) {
            return;
        }
        fragment.query = newNumber;
        // The new query is stored as savedText as well.
        fragment.savedText = fragment.query;
        fragment.filterContacts();
    }
}
