/*
 * Handles a click on an email row: the row index in the view's tag selects an address, which is
 * passed to the application's sendEmail.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.ViewContact;

public final class ContactMenuClickListenerAlt implements View.OnClickListener {
	private ViewContact contact;
	public ContactMenuClickListenerAlt(ViewContact contact) {
		this.contact = contact;
	}
	@Override
	public final void onClick(View v) {
		Integer position = (Integer)v.getTag();
		//the email address to be sent to
		String email = (ViewContact.getEmailAddresses(this.contact).get(position)).split(":@:")[1];
		ViewContact.getApp(this.contact).sendEmail(this.contact, email);
	}
}
