/*
 * Sends one sharing request for every mutual contact of a group item: joins their contact ids with
 * "::", starts a ContactSyncThread3 with that string, and returns to the network screen without
 * waiting for the result.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.MutualContactsScreen;

//listener that sends a request to all contacts of a contact item
public final class SendRequestClickListener
implements android.view.View.OnClickListener
{

		private MutualContactsScreen screen;
		private final ContactItem group;

		public SendRequestClickListener(MutualContactsScreen screen, ContactItem contactitem)
		{
			super();
			this.screen = screen;
			group = contactitem;
		}
		@Override
		public final void onClick(View view) {
			//show the waiting progress dialog
			screen.showProgressDialog();
			//get the ids of the contacts to which request is to be sent and create a "::" separated string
			String contacts_str = "";
			for(ContactItem contactitem: group.mutualContacts)
			{
		
			       contacts_str += contactitem.contactId + "::";
			}
			//remove the trailing separator
			if(contacts_str.endsWith("::"))
			{
				// E.g. ids a and b build "a::b::", which becomes "a::b"; an empty group leaves ""
				// and the thread is still started with no ids.
				contacts_str = contacts_str.substring(0, contacts_str.lastIndexOf("::"));
			}
			//send the request to the contacts specified in the string
			Thread thread = new ContactSyncThread3(screen, contacts_str);
			thread.start();
			
			MutualContactsScreen.returnToNetworkScreen(MutualContactsScreen.getHostActivity(screen));
		}

}
