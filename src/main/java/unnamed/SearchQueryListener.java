/*
 * Forwards SearchView text to the ContactListFragment in contactListContainer and stores the
 * current filter on the InviteOrVerify activity. Clearing the text resets the filter to null and
 * the fragment query to empty. Changed non-empty text updates both, and unchanged text is ignored.
 */
package unnamed;

import android.support.v7.widget.SearchView;
import android.text.TextUtils;

import co.selbera.sixdegrees.android.InviteOrVerify;

public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    private InviteOrVerify activity;

    public SearchQueryListener(InviteOrVerify activity) {
        this.activity = activity;
    }

    @Override // android.support.v7.widget.SearchView.OnQueryTextListener
    public final boolean onQueryTextSubmit(String s) {
        // Submitting only toggles the soft keyboard; returning false leaves the SearchView's
        // default submit handling in place.
        InviteOrVerify.getInputMethodManager(this.activity).toggleSoftInput(2, 0);
        return false;
    }

    @Override // android.support.v7.widget.SearchView.OnQueryTextListener
    public final boolean onQueryTextChange(String newText) {
        // Empty text becomes null, so the stored filter is always either null or non-empty.
        String newFilter = !TextUtils.isEmpty(newText) ? newText : null;
        if (newFilter == null) {
            InviteOrVerify.setSearchFilter(this.activity, (String) null);
            ContactListFragment contactListFragment = (ContactListFragment) this.activity.getSupportFragmentManager().findFragmentById(R.id.contactListContainer);
            if (contactListFragment != null) {
                contactListFragment.setQuery("");
            }
            return false;
        }
        // Returns true only when the filter actually changed, whether or not the fragment is
        // present.
        if (InviteOrVerify.getSearchFilter(this.activity) == null || !InviteOrVerify.getSearchFilter(this.activity).equals(newFilter)) {
            InviteOrVerify.setSearchFilter(this.activity, newFilter);
            ContactListFragment contactListFragment2 = (ContactListFragment) this.activity.getSupportFragmentManager().findFragmentById(R.id.contactListContainer);
            if (contactListFragment2 != null) {
                contactListFragment2.setQuery(InviteOrVerify.getSearchFilter(this.activity));
                return true;
            }
            return true;
        }
        return false;
    }
}
