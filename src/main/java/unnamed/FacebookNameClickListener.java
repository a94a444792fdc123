/*
 * Passes the click to the fragment's handleFacebookNameClick, which chooses between opening the
 * linked profile and the friend picker; the listener keeps no state.
 */
package unnamed;

import android.view.View;

/**
 * Name in the contact's Facebook row: opens the linked Facebook profile, or the friend picker to
 * link one.
 */
final class FacebookNameClickListener implements View.OnClickListener {
	private ContactDetailFragment fragment;

	FacebookNameClickListener(ContactDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.handleFacebookNameClick();
	}
}
