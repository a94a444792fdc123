/*
 * Runs on a worker thread started by refreshSelection to fill or clear the fragment's selectedIds,
 * then posts NotifyAdapterRunnable so the grid redraws its checkboxes on the UI thread. When
 * adding, it repeats loader 1's query with the same filter URI and excludedIds clause but only the
 * _id column, so the rows it selects are the ones the grid shows.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import co.selbera.sixdegrees.android.SixDegreezApplication;

final class LoadContactIdsRunnable implements Runnable {
	final ContactListFragment fragment;
	private final boolean loadSelected;
	
	LoadContactIdsRunnable(ContactListFragment fragment, boolean addToSelection) {
        this.fragment = fragment;
        this.loadSelected = addToSelection;
    }

	// Selects every contact matching the current query, or clears the selection
	@Override
	public final void run() {
		if (this.loadSelected) {
			Uri uri;
			String selection = ContactsQuery2.SELECTION;
			if (this.fragment.query != null && !TextUtils.isEmpty(this.fragment.query)) {
                String encodedString = "'%" + this.fragment.query + "%'";
                uri = Uri.withAppendedPath(ContactsQuery2.FILTER_URI, Uri.encode(encodedString));
            } else {
                uri = ContactsQuery2.CONTENT_URI;
            }
            selection = new StringBuilder(String.valueOf(selection)).append(" AND _id NOT IN (").append(this.fragment.excludedIds).append(" )").toString();
            // No sort order is given because only the set of ids is collected.
            Cursor cursor = SixDegreezApplication.getAppContext().getContentResolver().query(uri, new String[]{"_id"}, selection, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String contactId = cursor.getString(cursor.getColumnIndex("_id"));
                        // The contains check keeps ids unique, so contacts that are already
                        // selected are not added twice.
                        if (!this.fragment.selectedIds.contains(contactId)) {
                            this.fragment.selectedIds.add(contactId);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } else {
            this.fragment.selectedIds.clear();
        }
		// If the fragment is no longer attached to an activity, no refresh is posted.
		if (this.fragment.getActivity() != null) {
            this.fragment.getActivity().runOnUiThread(new NotifyAdapterRunnable(this));
        }
	}

}
