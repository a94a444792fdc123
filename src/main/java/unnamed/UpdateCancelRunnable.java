/*
 * Posted to the UI thread when the update request is empty; it only hides the progress indicator.
 */
package unnamed;

final class UpdateCancelRunnable implements Runnable {
    private GroupProfileUpdateThread thread;

    UpdateCancelRunnable(GroupProfileUpdateThread thread) {
        this.thread = thread;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.thread.profile.hideProgress();
    }
}
