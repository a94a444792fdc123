/*
 * Handles a tap on a row's request button in the mutual contacts list: reads the contact id from
 * the holder tagged on the button, shows the progress dialog, starts a ContactSyncThread3 for that
 * one id, and returns to the network screen without waiting for the thread.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.MutualContactsScreen;

//listener associated with the button click for a particular contact
final class ContactButtonListener
implements android.view.View.OnClickListener
{
	private ContactListAdapter2 outer;
	
	ContactButtonListener(ContactListAdapter2 contactlistadapter2)
	{
		super();
		outer = contactlistadapter2;
	}
	@Override
	public final void onClick(View view) {
		// The adapter tags the button itself with its holder, so the id read here is the one last
		// bound to this row.
		ContactViewHolder5 holder = (ContactViewHolder5)view.getTag();
		//get the id of the contact to which request is to be sent
		String s = holder.contactId;
		//show the waiting progress dialog
		outer.screen.showProgressDialog();
	
		Thread thread = new ContactSyncThread3(outer.screen, s);
		thread.start();		
		
		MutualContactsScreen.returnToNetworkScreen(MutualContactsScreen.getHostActivity(outer.screen));
	}

}
