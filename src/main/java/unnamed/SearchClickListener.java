/*
 * On click, shows the picker's progress dialog and starts a background thread that runs
 * SearchQueryRunnable for the current search text.
 */
package unnamed;

import android.view.View;

final class SearchClickListener implements View.OnClickListener {
    FriendPickerFragment fragment;

    SearchClickListener(FriendPickerFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        fragment.showProgress();
        Thread searchThread = new Thread(new SearchQueryRunnable(SearchClickListener.this));
        searchThread.start();
    }
}
