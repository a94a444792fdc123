/*
 * Runs on the UI thread after StatusUpdatesThread parses a non-blank reply, and first tells the
 * activity adapter that its data changed.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.NotificationScreen;

final class ThreadAdapterRefreshRunnable implements Runnable {

    public final void run() {
        NotificationScreen.getActivityAdapter(thread.screen).notifyDataSetChanged();
        // Only on tab 0 is the adapter reattached to the list, the empty view shown or hidden
        // depending on whether updates is empty, and the loading dialog dismissed. Other tabs get
        // only the data-changed notice.
        if(NotificationScreen.getTabIndex(thread.screen) == 0)
        {
            NotificationScreen.getListView(thread.screen).setAdapter(NotificationScreen.getActivityAdapter(thread.screen));
            if(thread.screen.updates.isEmpty())
                NotificationScreen.getEmptyView(thread.screen).setVisibility(View.VISIBLE);
            else
                NotificationScreen.getEmptyView(thread.screen).setVisibility(View.GONE);
            thread.screen.dismissLoadingDialog();
        }
    }

    private StatusUpdatesThread thread;

    ThreadAdapterRefreshRunnable(StatusUpdatesThread statusupdatesthread)
    {
        super();
        thread = statusupdatesthread;
    }
}
