/*
 * Runs off the main thread to turn the application's luids into a comma-joined list of contact ids
 * stored in the fragment's excludedIds, then starts loader 1 on the UI thread through
 * InitLoaderRunnable.
 */
package unnamed;

import android.text.TextUtils;

import co.selbera.sixdegrees.android.SixDegreezApplication;

final class ExcludedIdsLoader implements Runnable {
	final ContactListFragment fragment;
	
	ExcludedIdsLoader(ContactListFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public final void run() {
		String joinedLuids = TextUtils.join(",", this.fragment.getApp().getLuids().toArray());
        // With no luids, excludedIds keeps its previous value.
        if (!BaseContacts.isBlank(joinedLuids)) {
            this.fragment.getApp();
            this.fragment.excludedIds = TextUtils.join(",", SixDegreezApplication.getContactIdsForRawIds(joinedLuids).toArray());
        }
        if (this.fragment.getActivity() != null) {
            this.fragment.getActivity().runOnUiThread(new InitLoaderRunnable(this));
        }
	}

}
