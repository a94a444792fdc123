/*
 * Parses a vCard from lookupKey on a background thread, then appends "id:@:name" rows to the
 * fragment's relatedPeople for every contact id mapped from the ids of contactUuid. It passes the
 * parsed card to ContactListUiUpdater on the UI thread while the fragment is still attached.
 */
package unnamed;

import android.text.TextUtils;

import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.util.ArrayList;

final class ContactListLoader extends Thread
{
	ContactDetailFragment fragment;
	String contactId;
	private String lookupKey;

	public ContactListLoader (ContactDetailFragment fragment, String contactId, String lookupKey)
	{
		super ();
		this.fragment = fragment;
		this.contactId = contactId;
		this.lookupKey = lookupKey;
	}

	@Override
	public void run ()
	{
		super.run ();
		VCard contact = new VCard ();
		contact.parseVCard (lookupKey);
		String uuid = fragment.contactUuid;
		String contactItem = TextUtils.join (",",
				fragment.app.getLuidsForContact (uuid));
		ArrayList<String> relatedContacts = SixDegreezApplication
				.getContactIdsForRawIds (contactItem);
		for (int i = 0; i < relatedContacts.size (); i++)
		{
			String name = fragment.app.getContactDisplayName (relatedContacts
					.get (i));
			// Rows are appended and never cleared here, so a second run repeats them.
			fragment.relatedPeople.add (String
					.valueOf (relatedContacts.get (i)) + ":@:" + name);
		}

		if (fragment.getActivity () != null)
		{
			fragment.getActivity ().runOnUiThread (
					new ContactListUiUpdater (this, contact));
		}
	}
}
