/*
 * Long-click handler that saves the row's address in the fragment's contactLabel and then opens
 * the activity's context menu for the e-mail container.
 */
package unnamed;

import android.view.View;

/**
 * Long press on an e-mail row of the contact: opens the copy menu for that address.
 */
final class EmailLongClickListener implements View.OnLongClickListener {
	private ContactDetailFragment fragment;

	EmailLongClickListener(ContactDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onLongClick(View view) {
		Integer index = (Integer) view.getTag();
		fragment.contactLabel = fragment.emailAddresses.get(index.intValue()).split(":@:")[1];
		fragment.getActivity().openContextMenu(fragment.emailAddressContainer);
		// True consumes the long press, so no click fires after it.
		return true;
	}
}
