/*
 * Click handler that turns the tapped row's index into an address and passes it to the app's mail
 * helper together with the contact screen.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.ViewContact;

/**
 * Action icon of an e-mail row of the shared contact: writes a mail to that address.
 */
public final class ContactEmailDeleteClickListener implements View.OnClickListener {
	private ViewContact contact;

	public ContactEmailDeleteClickListener(ViewContact contact) {
		this.contact = contact;
	}

	@Override
	public final void onClick(View v) {
		Integer position = (Integer) v.getTag();
		// The tag holds the row index. The entry must contain the ":@:" separator, or the lookup
		// at index 1 throws.
		String email = ViewContact.getEmailAddresses(this.contact).get(position).split(":@:")[1];
		ViewContact.getApp(this.contact).sendEmail(this.contact, email);
	}
}
