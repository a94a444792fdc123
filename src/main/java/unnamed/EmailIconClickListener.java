/*
 * Reads the row index from the clicked view's tag, takes the address part of that entry, and hands
 * it to the app's mail launcher with the fragment's activity.
 */
package unnamed;

import android.view.View;

/**
 * Mail icon of an e-mail row of the contact: writes a mail to that address.
 */
final class EmailIconClickListener implements View.OnClickListener {
	private ContactDetailFragment fragment;

	EmailIconClickListener(ContactDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		Integer index = (Integer) view.getTag();
		// Entries read "TYPE:@:address".
		String address = fragment.emailAddresses.get(index.intValue()).split(":@:")[1];
		// getActivity is used here, so the fragment must still be attached when the icon is
		// clicked.
		fragment.app.launchEmail(fragment.getActivity(), address);
	}
}
