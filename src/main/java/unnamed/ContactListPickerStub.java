/*
 * Empty holder; the constructor takes a ContactListPicker and keeps nothing.
 */
package unnamed;

import co.selbera.sixdegrees.android.ContactListPicker;

public final class ContactListPickerStub {

    public ContactListPickerStub(ContactListPicker listPicker) {
    }
}
