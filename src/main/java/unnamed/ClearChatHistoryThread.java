/*
 * Deletes one chat's stored history off the UI thread, then posts ClearChatRunnable. The in-memory
 * message list is therefore emptied on the UI thread only after deleteChat returns.
 */
package unnamed;

import co.selbera.sixdegrees.android.ChatScreen;

public final class ClearChatHistoryThread extends Thread {
    ChatScreen chatScreen;

    /** chatId. */
    private String chatId;

    public ClearChatHistoryThread(ChatScreen mChatScreen, String chatId) {
        super();
        this.chatScreen = mChatScreen;
        this.chatId = chatId;
    }

    @Override
    public final void run() {
        ChatScreen.getApp(this.chatScreen).deleteChat(chatId);
        this.chatScreen.runOnUiThread(new ClearChatRunnable(this));
    }
}
