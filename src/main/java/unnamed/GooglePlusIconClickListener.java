package unnamed;

import android.view.View;

/**
 * Google+ icon of the contact's Google+ row: opens that Google+ profile.
 */
final class GooglePlusIconClickListener implements View.OnClickListener {
	private ContactDetailFragment fragment;

	GooglePlusIconClickListener(ContactDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.openGooglePlusFromRow();
	}
}
