/*
 * Filters the locale selector's names as the search text changes. On each change it builds a new
 * LocaleAdapter over the matching names and sets it on the selector and its list view.
 */
package unnamed;

import android.support.v7.widget.SearchView;

import co.selbera.sixdegrees.android.LocaleSelector;

import java.util.ArrayList;

public final class LocaleFilterListener implements SearchView.OnQueryTextListener {

    /**
     * Instance variables
     */
    private LocaleSelector selector;

    /**
     * Constructor with parameters
     */
    public LocaleFilterListener(LocaleSelector selector) {
        this.selector = selector;
    }

    /**
     * Override the listener method for search on query test submit handling
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView's default behaviour.
        return false;
    }

    /**
     * Override the listener method for search on query test change handling
     */
    @Override
    public boolean onQueryTextChange(String query) {
        // Matching is a case-insensitive substring test, so "ind" keeps both "India" and
        // "Indonesia", and an empty query keeps every name.
        char[] textArray = query.toCharArray();
        int queryLength = textArray.length;
        ArrayList filteredDataList = new ArrayList();
        for (String item : (ArrayList<String>) LocaleSelector.getLocaleNames(this.selector)) {
            // A name shorter than the query cannot contain it, so the length check rejects it
            // before the substring test.
            if (queryLength <= item.length() && item.toLowerCase().contains(query.toString().toLowerCase())) {
                filteredDataList.add(item);
            }
        }
        // A new adapter is created on every keystroke, and the list view is pointed at the adapter
        // just stored on the selector.
        LocaleSelector.setAdapter(this.selector, new LocaleAdapter(this.selector, LocaleSelector.getApp(this.selector), filteredDataList));
        LocaleSelector.getListView(this.selector).setAdapter(LocaleSelector.getAdapter(this.selector));
        return false;
    }

}
