/*
 * Handles a long press on an email row: it stores that row's address through
 * ViewContact.setContactName, then opens the context menu for the contact's email section.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.ViewContact;

public final class ContactLongClickListener3 implements View.OnLongClickListener {
	private ViewContact contact;
	public ContactLongClickListener3(ViewContact contact) {
		this.contact = contact;
	}
	@Override
	public final boolean onLongClick(View v) {
		Integer position = (Integer)v.getTag();
		String email = (ViewContact.getEmailAddresses(this.contact).get(position)).split(":@:")[1];
		// The address is recorded before the menu opens, so the menu's handlers can read which row
		// was pressed.
		ViewContact.setContactName(this.contact, email);
		this.contact.openContextMenu(ViewContact.getEmailSection(this.contact));
		// Returning false tells Android the long click was not consumed.
		return false;
	}
}
