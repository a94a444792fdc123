/*
 * Runs on the UI thread after a query completes: it notifies the picker's adapter of the new rows
 * and hides the progress dialog.
 */
package unnamed;

final class ListRefreshRunnable implements Runnable {
    private FqlResponseCallback callback;

    ListRefreshRunnable(FqlResponseCallback callback) {
        this.callback = callback;
    }

    public final void run() {
        callback.fragment.adapter.notifyDataSetChanged();
        callback.fragment.hideProgress();
    }
}
