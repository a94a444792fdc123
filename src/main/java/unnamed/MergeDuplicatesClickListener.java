/*
 * Handles the merge button. It logs a "Merge" tracking event and reads the selected lookup ids
 * from the duplicate-contacts fragment. It resets the screen's contact id map, records a copy of
 * those ids as the merged numbers, shows progress and starts an IgnoredContactsThread with another
 * copy of the selection.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.DuplicateContacts;

import java.util.ArrayList;

public final class MergeDuplicatesClickListener implements View.OnClickListener {
    private DuplicateContacts contacts;

    public MergeDuplicatesClickListener(DuplicateContacts contacts) {
        this.contacts = contacts;
    }

    @Override
    public void onClick(View view) {
        DuplicateContacts.getApp(contacts).trackEvent("EVENT", "Merge", "DeleteDuplicates");
        DuplicateContactsFragment contactsFragment = (DuplicateContactsFragment) contacts.getSupportFragmentManager().findFragmentById(R.id.duplicate_contacts);
        if (contactsFragment != null) {
            ArrayList<String> lookUpIds = contactsFragment.getSelectedIds();
            // Cleared so entries from an earlier merge are not mixed with this one.
            DuplicateContacts.getContactIdMap(contacts).clear();
            // ArrayList.clone is a shallow copy, so later changes to the fragment's selection list
            // do not alter the stored merged numbers.
            DuplicateContacts.setMergedNumbers(contacts, (ArrayList<String>) lookUpIds.clone());
            contacts.showProgress();
            if (contactsFragment != null) {
                ArrayList<String> selectedContacts = (ArrayList<String>) contactsFragment.getSelectedIds().clone();
                // The thread works on its own snapshot of the selection.
                new IgnoredContactsThread(contacts, selectedContacts).start();
            }
        }
    }
}
