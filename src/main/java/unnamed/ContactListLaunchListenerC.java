/*
 * Opens ContactListScreen with view type 4, the pending query and the size of otherItems as COUNT.
 * Unlike the sibling listeners, it checks no login state, and an empty otherItems makes the click
 * do nothing.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import co.selbera.sixdegrees.android.ContactListScreen;

final class ContactListLaunchListenerC implements OnClickListener {
	private ContactsListFragment fragment;

	ContactListLaunchListenerC(ContactsListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		if (fragment.otherItems.size() != 0) {
			Intent intent = new Intent(fragment.getActivity(), ContactListScreen.class);
			intent.putExtra("view_Type", 4);
			intent.putExtra("search_key", fragment.pendingQuery);
			intent.putExtra("COUNT", String.valueOf(fragment.otherItems.size()));
			fragment.startActivity(intent);
			fragment.getActivity().overridePendingTransition(R.anim.open_animation, R.anim.close_next_animation);
		}
	}
}
