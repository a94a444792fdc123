/*
 * Runs on the UI thread after a status-updates fetch returns an empty body: it refreshes the
 * notification screen's activity adapter and then dismisses that screen's loading dialog.
 */
package unnamed;

import co.selbera.sixdegrees.android.NotificationScreen;

final class AdapterNotifyRunnable implements Runnable {

    public final void run() {
        NotificationScreen.getActivityAdapter(thread.screen).notifyDataSetChanged();
        thread.screen.dismissLoadingDialog();
    }

    private StatusUpdatesThread thread;

    AdapterNotifyRunnable(StatusUpdatesThread statusupdatesthread)
    {
        super();
        thread = statusupdatesthread;
    }
}
