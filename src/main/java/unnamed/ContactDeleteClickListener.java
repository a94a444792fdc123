/*
 * Handles a click on a phone row of a ViewContact: it takes that row's number and hands it to the
 * application's sendSms.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.ViewContact;

public final class ContactDeleteClickListener implements View.OnClickListener {
	private ViewContact contact;
	public ContactDeleteClickListener(ViewContact contact) {
		this.contact = contact;
	}
	@Override
	public final void onClick(View v) {
		Integer position = (Integer)v.getTag();
		// The row index comes from the view tag. Splitting "Mobile:@:555" on ":@:" gives index 1 =
		// "555", which becomes the SMS target.
		String sms = (ViewContact.getPhoneNumbers(this.contact).get(position)).split(":@:")[1];
		ViewContact.getApp(this.contact).sendSms(this.contact, sms);
	}
}
