/*
 * Finishes a contact removal on the UI thread: it hides the fragment's progress, then calls
 * removeSelectedContacts.
 */
package unnamed;

final class ContactRemovalUiRunnable implements Runnable {

    private ContactRemovalThread thread;

    ContactRemovalUiRunnable(ContactRemovalThread thread) {
        this.thread = thread;
    }

    public final void run() {
        thread.fragment.hideProgress();
        thread.fragment.removeSelectedContacts();
    }
}
