/*
 * A stateless forwarder: any click on the row's name or icon calls the fragment's
 * openGooglePlusFromRow, which decides what opens.
 */
package unnamed;

import android.view.View;

/**
 * Name or icon in the contact's Google+ row: opens that Google+ profile.
 */
final class GooglePlusNameClickListener implements View.OnClickListener {
	private ContactDetailFragment fragment;

	GooglePlusNameClickListener(ContactDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.openGooglePlusFromRow();
	}
}
