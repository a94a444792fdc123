/*
 * For signed-in users, flips the fragment's inviteExpanded flag and, when inviteItems is not
 * empty, opens ContactListScreen with view type 2 and the pending query; otherwise it shows the
 * app's confirm dialog.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import co.selbera.sixdegrees.android.ContactListScreen;

final class ContactListLaunchListenerA implements OnClickListener {
	private ContactsListFragment fragment;

	ContactListLaunchListenerA(ContactsListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		if (fragment.getAppInstance().getSessionHelper().isLoggedIn()) {
			// The flag flips on every signed-in click, even when the list is empty and nothing
			// opens.
			fragment.inviteExpanded = !fragment.inviteExpanded;
			if (fragment.inviteItems.size() != 0) {
				Intent intent = new Intent(fragment.getActivity(), ContactListScreen.class);
				intent.putExtra("view_Type", 2);
				intent.putExtra("search_key", fragment.pendingQuery);
				fragment.startActivity(intent);
				fragment.getActivity().overridePendingTransition(R.anim.open_animation, R.anim.close_next_animation);
			}
		} else {
			fragment.getAppInstance().showConfirmDialog(fragment.getActivity());
		}
	}
}
