/*
 * Handles a click on the delete-duplicates button. It logs a "Delete" tracking event and looks up
 * the duplicate-contacts fragment. If the fragment exists, it shows a confirmation dialog whose
 * wording depends on how many contacts are selected. The delete itself only happens through that
 * dialog.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.DuplicateContacts;

public final class DeleteDuplicatesClickListener implements View.OnClickListener{
    private DuplicateContacts contacts;

    public DeleteDuplicatesClickListener(DuplicateContacts contacts) {
        this.contacts = contacts;
    }

    public void onClick(View view) {
        DuplicateContacts.getApp(contacts).trackEvent("EVENT", "Delete", "DeleteDuplicates");
        DuplicateContactsFragment contactsFragment = (DuplicateContactsFragment) contacts.getSupportFragmentManager().findFragmentById(R.id.duplicate_contacts);
        // Without the fragment there are no selected ids to count, so no dialog is shown.
        if (contactsFragment != null) {
            String confirmMessage = contacts.getString(R.string.duplicate_contacts_dialog_message_single);
            // Exactly one selected id gets the singular message. Zero, two or more ids get the
            // plural one. For example, three selections show the multi message.
            if (contactsFragment.getSelectedIds().size() == 1)
                confirmMessage = contacts.getString(R.string.duplicate_contacts_dialog_message_single);
            else
                confirmMessage = contacts.getString(R.string.duplicate_contacts_dialog_message_multi);
            DuplicateContacts.showConfirmDialog(contacts, contacts.getResources().getString(R.string.duplicate_contacts_dialog_title),confirmMessage);
        }
    }
}
