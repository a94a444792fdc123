/*
 * For signed-in users, flips the fragment's pendingExpanded flag and, when pendingItems is not
 * empty, opens ContactListScreen with view type 1 and the pending query; otherwise it shows the
 * app's confirm dialog.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import co.selbera.sixdegrees.android.ContactListScreen;

final class ContactListLaunchListenerB implements OnClickListener {
	private ContactsListFragment fragment;

	ContactListLaunchListenerB(ContactsListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		if (fragment.getAppInstance().getSessionHelper().isLoggedIn()) {
			// The flag flips on every signed-in click, even when the list is empty and nothing
			// opens.
			fragment.pendingExpanded = !fragment.pendingExpanded;
			if (fragment.pendingItems.size() != 0) {
				Intent intent = new Intent(fragment.getActivity(), ContactListScreen.class);
				intent.putExtra("view_Type", 1);
				intent.putExtra("search_key", fragment.pendingQuery);
				fragment.startActivity(intent);
				fragment.getActivity().overridePendingTransition(R.anim.open_animation, R.anim.close_next_animation);
			}
		} else {
			fragment.getAppInstance().showConfirmDialog(fragment.getActivity());
		}
	}
}
