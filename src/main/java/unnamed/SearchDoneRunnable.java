/*
 * Final UI-thread step of every ContactSearchThread run. It hides the progress bar, notifies the
 * adapter that the list changed, and hands the screen's full accumulated contact list to
 * onResults.
 */
package unnamed;

import co.selbera.sixdegrees.android.ContactListScreen;

final class SearchDoneRunnable
implements Runnable
{
    SearchDoneRunnable(ContactSearchThread contactsearchthread)
    {
        contactsearchthread1 = contactsearchthread;
    }

    public final void run()
    {
                ContactListScreen.getProgressBar(contactsearchthread1.contactlistscreen).setVisibility(8);
                ContactListScreen.getContactAdapter(contactsearchthread1.contactlistscreen).notifyDataSetChanged();
                contactsearchthread1.contactlistscreen.onResults(ContactListScreen.getContacts(contactsearchthread1.contactlistscreen));
    }

    private ContactSearchThread contactsearchthread1;
}
