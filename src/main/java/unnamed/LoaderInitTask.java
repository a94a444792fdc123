/*
 * Builds the fragment's excludedIds by joining the contact ids for the application's luids, then
 * posts LoaderInitRunnable to the UI thread so the loader starts only after that value is set.
 */
package unnamed;

import static unnamed.StringUtils.isBlank;

import android.text.TextUtils;

final class LoaderInitTask implements Runnable {

	final ContactsListFragment fragment;

	LoaderInitTask(ContactsListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		String joinedLuids = TextUtils.join(",", fragment.getAppInstance().getLuids().toArray());
		if (!isBlank(joinedLuids)) {
			fragment.excludedIds = TextUtils.join(",", fragment.getAppInstance().getContactIdsForRawIds(joinedLuids)
					.toArray());
		}

		if (fragment.getActivity() != null) {
			fragment.getActivity().runOnUiThread(new LoaderInitRunnable(this));
		}
	}
}
