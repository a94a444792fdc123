/*
 * Scroll listener that calls loadOlderMessages on every onScroll callback where the chat list has
 * rows and its first row is visible. Scrolling near the top therefore triggers it each time, not
 * only once when the top is reached.
 */
package unnamed;

import android.widget.AbsListView;

import co.selbera.sixdegrees.android.ChatScreen;

public final class LoadMoreScrollListener implements AbsListView.OnScrollListener {

    /** ChatScreen. */
    private ChatScreen chatScreen;

    public LoadMoreScrollListener(ChatScreen mhat) {
        this.chatScreen = mhat;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (totalItemCount > 0 && firstVisibleItem == 0) {
            ChatScreen.loadOlderMessages(this.chatScreen);
        }
    }
}
