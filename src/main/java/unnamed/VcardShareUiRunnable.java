/*
 * Runs on the UI thread after a vCard share attempt. It hides the fragment's progress, clears the
 * list selection and calls removeSelectedContacts on the fragment.
 */
package unnamed;

final class VcardShareUiRunnable implements Runnable {

    private final ContactsListFragment contacts;
    private VcardShareRunnable shareTask;

    VcardShareUiRunnable(VcardShareRunnable parent, ContactsListFragment listFragment) {
        shareTask = parent;
        contacts = listFragment;
    }

    @Override
    public final void run() {
        shareTask.owner.fragment.hideProgress();
        contacts.clearSelectedIds();
        shareTask.owner.fragment.removeSelectedContacts();
    }
}
