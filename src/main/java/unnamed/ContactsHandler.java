/*
 * Handles ContactsFragment2 messages by msg.what. Code 14 loads the fragment's app and session
 * settings from the activity when settings is null, then calls getPageIndex and discards the
 * result. Code 15 shows and enables the connect item, and also the contacts and message items when
 * network contacts exist; code 16 hides and disables the same items. Other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import co.selbera.sixdegrees.android.SixDegreezApplication;

final class ContactsHandler extends Handler{
	private ContactsFragment2 owner;

	ContactsHandler(ContactsFragment2 parent) {
		owner = parent;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 14:
			if (owner.settings == null) {
				owner.app = (SixDegreezApplication) owner.getActivity().getApplication();
				owner.settings = owner.app.getSessionHelper();
			}
			owner.settings.getPageIndex();
			break;
		case 15:
			owner.connectItem.setVisible(true);
			if (owner.settings.hasNetworkContacts()) {
				owner.contactsItem.setVisible(true);
				owner.messageItem.setVisible(true);
				owner.contactsItem.setEnabled(true);
				owner.messageItem.setEnabled(true);
			}
			owner.connectItem.setEnabled(true);
			break;
		case 16:
			owner.connectItem.setVisible(false);
			if (owner.settings.hasNetworkContacts()) {
				owner.contactsItem.setVisible(false);
				owner.messageItem.setVisible(false);
				owner.contactsItem.setEnabled(false);
				owner.messageItem.setEnabled(false);
			}
			owner.connectItem.setEnabled(false);
			break;

		}
	}
}
