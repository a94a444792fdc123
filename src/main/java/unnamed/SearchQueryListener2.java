/*
 * Connects the main screen's SearchView to the contacts fragment. Typing non-blank text stores it
 * as the pending name and filters without submitting. Clearing the text resets the filter.
 * Submitting hides the keyboard and runs the query as a submit. Blank submits also collapse and
 * clear the search view. Each callback first fetches the fragment by its pager tag if none is
 * cached.
 */
package unnamed;

import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import co.selbera.sixdegrees.android.MainActivity;

public final class SearchQueryListener2 implements SearchView.OnQueryTextListener {
    private MainActivity activity;

    public SearchQueryListener2(MainActivity searchQueryListener) {
        this.activity = searchQueryListener;
    }

    @Override
    public final boolean onQueryTextSubmit(String str) {
        // HIDE_NOT_ALWAYS hides the keyboard unless the user opened it explicitly.
        MainActivity.getInputManager(this.activity).toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
        // The fragment is looked up only when none is cached yet, and it stays null until pager
        // position 2 has been created.
        if (MainActivity.getDegreesFragment(this.activity) == null) {
            MainActivity.setDegreesFragment(this.activity, (ContactsFragment2) this.activity.getSupportFragmentManager().findFragmentByTag(
                    "android:switcher:2131559023:2"));
        }
        // A blank submit shows the toolbar, collapses the search view and empties its query; only
        // a non-blank query is stored as the pending name.
        if (StringUtils.isBlank(str)) {
            MainActivity.setToolbarVisible(this.activity, true);
            MainActivity.getSearchView(this.activity).setIconified(true);
            MainActivity.getSearchView(this.activity).setQuery("", false);
        } else {
            MainActivity.setPendingName(this.activity, str);
        }
        // With a fragment present the toolbar ends up hidden, even after a blank submit showed it
        // above, and the query is passed as a submit.
        if (MainActivity.getDegreesFragment(this.activity) != null) {
            MainActivity.setToolbarVisible(this.activity, false);
            MainActivity.getDegreesFragment(this.activity).setSearchQuery(str, true);
        }
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String str) {
        if (MainActivity.getDegreesFragment(this.activity) == null) {
            MainActivity.setDegreesFragment(this.activity, (ContactsFragment2) this.activity.getSupportFragmentManager().findFragmentByTag(
                    "android:switcher:2131559023:2"));
        }
        // Non-blank text filters live, with false meaning not submitted, and the toolbar is shown
        // while filtering.
        if (!StringUtils.isBlank(str)) {
            MainActivity.setPendingName(this.activity, str);
            if (MainActivity.getDegreesFragment(this.activity) != null) {
                MainActivity.setToolbarVisible(this.activity, true);
                MainActivity.getDegreesFragment(this.activity).setSearchQuery(str, false);
            }
        } else if (TextUtils.isEmpty(str)) {
            MainActivity.setPendingName(this.activity, str);
            if (MainActivity.getDegreesFragment(this.activity) != null) {
                MainActivity.setToolbarVisible(this.activity, false);
                MainActivity.getDegreesFragment(this.activity).setSearchQuery(str, false);
            }
        }
        // Returning true marks every text change as handled here.
        return true;
    }
}
