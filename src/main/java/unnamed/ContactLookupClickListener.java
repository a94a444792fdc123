/*
 * Clicking the dialer title opens a three-button dialog only while the title reads as the
 * unknown-number string. The dialog offers an add-contact button and a dial button; any other
 * title text does nothing.
 */
package unnamed;

import android.view.View;

final class ContactLookupClickListener implements View.OnClickListener {

	private DialerFragment fragment;

	ContactLookupClickListener(DialerFragment f) {
		fragment = f;
	}

	@Override
	public final void onClick(View v) {

		// The whole title text is compared with the resource string, so the dialog appears only on
		// an exact match.
		if (fragment.titleView.getText().equals(fragment.getResources().getString(R.string.unknown_number))) {
			AddContactClickListener yesListener = new AddContactClickListener(fragment);
			DialerClickListener noListener = new DialerClickListener(fragment);
			String append = fragment.getResources().getString(R.string.unknown_number);
			ThreeButtonDialog noContactDialog = new ThreeButtonDialog(fragment.getActivity(), append, "", fragment.getResources().getString(R.string.add_contact_button), yesListener, null, null, fragment.getResources().getString(R.string.dial_button), noListener);

			noContactDialog.show();
		}
	}
}
