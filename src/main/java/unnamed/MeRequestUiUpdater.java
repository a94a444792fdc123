/*
 * Dismisses the invite screen's loading dialog on the UI thread once the me-request completes.
 */
package unnamed;

final class MeRequestUiUpdater implements Runnable {
    private MeRequestCallback3 callback;

    MeRequestUiUpdater(MeRequestCallback3 callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.statusCallback.screen.dismissLoadingDialog();
    }
}
