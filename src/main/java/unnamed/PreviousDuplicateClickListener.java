/*
 * Moves the duplicates screen to the previous pending number, if there is one. It steps the index
 * back, sets that number as current, shows progress and starts a NavigateDuplicatesTask to load
 * it.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.DuplicateContacts;

public final class PreviousDuplicateClickListener implements View.OnClickListener {
    private DuplicateContacts contacts;

    public PreviousDuplicateClickListener(DuplicateContacts contacts) {
        this.contacts = contacts;
    }

    @Override
    public void onClick(View view) {
        // At index 0 nothing happens, because 0 - 1 is negative.
        if (DuplicateContacts.getCurrentIndex(contacts) - 1 >= 0) {
            DuplicateContacts.setCurrentIndex(contacts, DuplicateContacts.getCurrentIndex(contacts) - 1);
            DuplicateContacts.setCurrentNumber(contacts, (String) DuplicateContacts.getPendingNumbers(contacts).get(DuplicateContacts.getCurrentIndex(contacts)));
            contacts.showProgress();
            NavigateDuplicatesTask duplicatesTask = new NavigateDuplicatesTask(contacts, (byte) 0);
            duplicatesTask.execute();
        }
    }
}
