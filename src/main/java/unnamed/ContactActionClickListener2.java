/*
 * Handles a click on a phone row of a ViewContact by dialling that row's number through the
 * application's callNumber.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.ViewContact;

public final class ContactActionClickListener2 implements View.OnClickListener {
	private ViewContact contact;
	public ContactActionClickListener2(ViewContact contact) {
		this.contact = contact;
	}
	@Override
	public final void onClick(View v) {
		//the phone number to be called
		Integer position = (Integer)v.getTag();
		// The view's tag is the row index into getPhoneNumbers; each entry is split on ":@:" and
		// part 1 is taken, so "Home:@:12345" dials "12345", and an entry without the separator
		// throws.
		String phone = (ViewContact.getPhoneNumbers(this.contact).get(position)).split(":@:")[1];
		ViewContact.getApp(this.contact).callNumber(this.contact, phone);
	}
}
