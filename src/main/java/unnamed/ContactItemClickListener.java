/*
 * Opens a follow-up screen for a tapped contact row, chosen by the list screen's view type. Type 2
 * passes the whole ContactItem to MutualContactsScreen, and type 1 passes its id, names and photo
 * flag to NetworkContactsScreen. Any other view type ignores the tap.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.ContactListScreen;
import co.selbera.sixdegrees.android.MutualContactsScreen;
import co.selbera.sixdegrees.android.NetworkContactsScreen;

final class ContactItemClickListener
implements android.view.View.OnClickListener
{
    ContactItemClickListener(ContactListAdapter contactlistadapter)
    {
        contactlistadapter1 = contactlistadapter;
    }

    public final void onClick(View view)
    {
	    if(ContactListScreen.getViewType(contactlistadapter1.contactlistscreen) == 2)
	    {
	            // The clicked view's tag is taken as the Integer position into the adapter's
	            // contacts list, which is the same list the adapter draws from.
	            ContactItem contactitem = (ContactItem)contactlistadapter1.contacts.get(((Integer)view.getTag()).intValue());
	            // A null entry at that position is skipped silently and starts no screen.
	            if(contactitem != null)
	            {
	                Intent intent = new Intent(contactlistadapter1.contactlistscreen, MutualContactsScreen.class);
	                // Passing ContactItem through putExtra requires it to be Serializable or
	                // Parcelable.
	                intent.putExtra("MutualContact", contactitem);
	                contactlistadapter1.contactlistscreen.startActivity(intent);
	                // overridePendingTransition is called right after startActivity so the
	                // transition applies to this launch. Both branches use the same pair of
	                // animation resources.
	                contactlistadapter1.contactlistscreen.overridePendingTransition(0x7f040022, 0x7f040025);
	            }
	    } else
	    if(ContactListScreen.getViewType(contactlistadapter1.contactlistscreen) == 1)
	    {
	            ContactItem contactitem1 = (ContactItem)contactlistadapter1.contacts.get(((Integer)view.getTag()).intValue());
	            if(contactitem1 != null)
	            {
	                Intent intent1 = new Intent(contactlistadapter1.contactlistscreen, NetworkContactsScreen.class);
	                intent1.putExtra("ID", contactitem1.contactId);
	                intent1.putExtra("FNAME", contactitem1.firstName);
	                intent1.putExtra("LNAME", contactitem1.lastName);
	                intent1.putExtra("PHOTO", contactitem1.hasPhoto);
	                contactlistadapter1.contactlistscreen.startActivity(intent1);
	                contactlistadapter1.contactlistscreen.overridePendingTransition(0x7f040022, 0x7f040025);
	            }
	    }
    }

    private ContactListAdapter contactlistadapter1;
}
