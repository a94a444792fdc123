/*
 * Posted to the UI thread by ContactSearchThread when parsing fails. It sets the screen's progress
 * bar to GONE (8), reaching the screen through the thread's field.
 */
package unnamed;

import co.selbera.sixdegrees.android.ContactListScreen;

final class HideProgressRunnable
implements Runnable
{
    HideProgressRunnable(ContactSearchThread contactsearchthread)
    {
        contactsearchthread1 = contactsearchthread;
    }

    public final void run()
    {
                ContactListScreen.getProgressBar(contactsearchthread1.contactlistscreen).setVisibility(8);
    }

    private ContactSearchThread contactsearchthread1;
}
