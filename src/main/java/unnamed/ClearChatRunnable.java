/*
 * Empties the chat screen's message list and refreshes the adapter; it runs on the UI thread after
 * ClearChatHistoryThread has deleted the stored chat.
 */
package unnamed;

import co.selbera.sixdegrees.android.ChatScreen;

final class ClearChatRunnable implements Runnable {
    /** thread. */
    private ClearChatHistoryThread thread;

    ClearChatRunnable(ClearChatHistoryThread clearChatHistoryThread) {
        this.thread = clearChatHistoryThread;
    }

    @Override
    public final void run() {
        this.thread.chatScreen.messages.clear();
        ChatScreen.getChatAdapter(thread.chatScreen).notifyDataSetChanged();
    }
}
