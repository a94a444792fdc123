/*
 * Runs on the UI thread after VerifyContactsRunnable finds no resolvable contacts; it hides the
 * progress indicator and returns to the previous screen.
 */
package unnamed;

final class VerifyContactsCallback implements Runnable {
    private VerifyContactsRunnable task;

    VerifyContactsCallback(VerifyContactsRunnable task) {
        this.task = task;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.task.activity.hideProgress();
        this.task.activity.returnToPrevious();
    }
}
