/*
 * Moves the duplicates screen to the next pending number, if there is one. It advances the index,
 * sets that number as current, shows progress and starts a NavigateDuplicatesTask to load it.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.DuplicateContacts;

public final class NextDuplicateClickListener implements View.OnClickListener {
    private DuplicateContacts contacts;

    public NextDuplicateClickListener(DuplicateContacts contacts) {
        this.contacts = contacts;
    }

    public void onClick(View view) {
        // At the last entry nothing happens. For example, index 2 with 3 pending gives 3 < 3,
        // which is false.
        if (DuplicateContacts.getCurrentIndex(contacts) + 1 < DuplicateContacts.getPendingNumbers(contacts).size()) {
            DuplicateContacts.setCurrentIndex(contacts, DuplicateContacts.getCurrentIndex(contacts) + 1);
            DuplicateContacts.setCurrentNumber(contacts, (String) DuplicateContacts.getPendingNumbers(contacts).get(DuplicateContacts.getCurrentIndex(contacts)));
            contacts.showProgress();
            NavigateDuplicatesTask duplicatesTask = new NavigateDuplicatesTask(contacts, (byte) 0);
            duplicatesTask.execute();
        }
    }
}
