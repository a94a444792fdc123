/*
 * Selects the last row of the chat list, scrolling it to the bottom. ChatMessageHandler posts it
 * after appending messages, and getCount is read when it runs.
 */
package unnamed;

import co.selbera.sixdegrees.android.ChatScreen;

final class ScrollToBottomRunnable implements Runnable {
    /** handler. */
    private ChatMessageHandler handler;

    ScrollToBottomRunnable(ChatMessageHandler mHandler) {
        this.handler = mHandler;
    }

    @Override
    public final void run() {
        ChatScreen.getChatList(handler.chatScreen)
                .setSelection(ChatScreen.getChatList(this.handler.chatScreen).getCount() - 1);
    }
}
