/*
 * Runs on the UI thread after InviteContactsRunnable finds no resolvable contacts; it hides the
 * progress indicator and returns to the previous screen.
 */
package unnamed;

final class InviteContactsCallback implements Runnable {
    private InviteContactsRunnable task;

    InviteContactsCallback(InviteContactsRunnable task) {
        this.task = task;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.task.activity.hideProgress();
        this.task.activity.returnToPrevious();
    }
}
