/*
 * Applies a fetched status-update body on the UI thread. It parses the body into the screen's
 * updates and refreshes the activity adapter. Only when the first tab is selected does it reattach
 * that adapter to the list view, toggle the empty view and close the loading dialog.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.NotificationScreen;

final class ThreadAdapterRefreshRunnable implements Runnable {

    public final void run() {
        // Parsed here, on the UI thread, as the updates list backs the list view's adapter.
        NotificationScreen.parseUpdates(thread.screen, body);
        NotificationScreen.getActivityAdapter(thread.screen).notifyDataSetChanged();
        // On any other tab the list view keeps its current adapter and the loading dialog is left
        // open.
        if(NotificationScreen.getTabIndex(thread.screen) == 0)
        {
            NotificationScreen.getListView(thread.screen).setAdapter(NotificationScreen.getActivityAdapter(thread.screen));
            // The empty view shows only when parsing left no updates.
            if(thread.screen.updates.isEmpty())
                NotificationScreen.getEmptyView(thread.screen).setVisibility(View.VISIBLE);
            else
                NotificationScreen.getEmptyView(thread.screen).setVisibility(View.GONE);
            thread.screen.dismissLoadingDialog();
        }
    }

    /**
     * The thread is held only to reach its screen.
     */
    private StatusUpdatesThread thread;
    private final String body;

    ThreadAdapterRefreshRunnable(StatusUpdatesThread statusupdatesthread, String body)
    {
        super();
        thread = statusupdatesthread;
        this.body = body;
    }
}
