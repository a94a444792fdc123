package unnamed;

import co.selbera.sixdegrees.android.ContactListPicker;

/**
 * Made with the contact list picker; holds the picker it was made for.
 */
public final class ContactListPickerCallback {
	final ContactListPicker picker;

	public ContactListPickerCallback(ContactListPicker picker) {
		this.picker = picker;
	}
}
