/*
 * Opens ContactListScreen with view type 3, passing the fragment's pending query and the live
 * adapter's row count as a string; users without a session get the app's confirm dialog instead.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import co.selbera.sixdegrees.android.ContactListScreen;

final class ContactListClickListener implements OnClickListener {
	private ContactsListFragment fragment;

	ContactListClickListener(ContactsListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		if (fragment.getAppInstance().getSessionHelper().isLoggedIn()) {
			// An empty live adapter makes the click do nothing, so the screen never opens with a
			// COUNT of "0".
			if (fragment.liveAdapter.getCount() != 0) {
				Intent intent = new Intent(fragment.getActivity(), ContactListScreen.class);
				intent.putExtra("view_Type", 3);
				intent.putExtra("search_key", fragment.pendingQuery);
				intent.putExtra("COUNT", String.valueOf(fragment.liveAdapter.getCount()));
				fragment.startActivity(intent);
				fragment.getActivity().overridePendingTransition(R.anim.open_animation, R.anim.close_next_animation);
			}
		} else {
			fragment.getAppInstance().showConfirmDialog(fragment.getActivity());
		}
	}
}
