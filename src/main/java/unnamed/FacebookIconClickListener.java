/*
 * Passes the click to the fragment, along with its activity and profileContact, so the fragment
 * decides which profile opens and how.
 */
package unnamed;

import android.view.View;

/**
 * Facebook icon of the contact's Facebook row: opens the contact's (or, on the user's own
 * profile, the user's) Facebook profile in the Facebook app or on the web.
 */
final class FacebookIconClickListener implements View.OnClickListener {
	private ContactDetailFragment fragment;

	FacebookIconClickListener(ContactDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		// getActivity returns null if the fragment is detached when the click arrives.
		fragment.openFacebookProfileFor(fragment.getActivity(), fragment.profileContact);
	}
}
