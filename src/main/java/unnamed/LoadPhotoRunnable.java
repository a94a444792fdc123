/*
 * Background step that stores the fragment's profile vCard as a contact, sets contactId from the
 * result and then posts LoadPhotoDoneRunnable. With more than one related person, the vCard is
 * merged into the contacts whose ids are each entry's first :@: field. With one related person, a
 * raw contact keyed by that id is persisted instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

final class LoadPhotoRunnable implements Runnable {
	final ContactDetailFragment fragment;

	LoadPhotoRunnable(ContactDetailFragment fragment) {
		this.fragment = fragment;
	}

	public final void run() {
		if (!BaseContacts.isBlank(fragment.profileVcard)) {
			VCard vcard = new VCard();
			vcard.parseVCard(fragment.profileVcard);
			if (fragment.relatedPeople.size() > 1) {
				ArrayList list = new ArrayList();
				for (Iterator iterator = fragment.relatedPeople.iterator(); iterator
						.hasNext();) {
					String s = (String) iterator.next();
					String as[] = s.split(":@:");
					// Entries without :@: are skipped, and id:@:name contributes id.
					if (as.length >= 2)
						list.add(as[0]);
				}

				fragment.contactId = fragment.mergeContactListWithVCard(list, vcard);
			} else {
				// This branch reads index 0, so relatedPeople must hold at least one entry.
				String s1 = fragment.relatedPeople.get(0);
				String as1[] = s1.split(":@:");
				if (as1.length >= 2)
					fragment.contactId = as1[0];
				// An entry without ":@:" leaves the previous contactId as key; the id returned by
				// persistRawContact replaces it.
				vcard.key = fragment.contactId;
				fragment.contactId = fragment.app.persistRawContact(vcard);
			}
		}
		// The completion post is skipped when the fragment has no activity.
		if (fragment.getActivity() != null)
			fragment.getActivity().runOnUiThread(new LoadPhotoDoneRunnable(this));
	}
}
