/*
 * Dismisses the chat screen's loading dialog when the screen is active and the dialog is showing.
 * It then clears the stored dialog in every case, so CreateDialogRunnable builds a new one on its
 * next run.
 */
package unnamed;

import co.selbera.sixdegrees.android.ChatScreen;

public final class DismissDialogRunnable implements Runnable {

    /** chatScreen. */
    private ChatScreen chatScreen;

    public DismissDialogRunnable(ChatScreen mChatScreen) {
        this.chatScreen = mChatScreen;
    }

    @Override
    public final void run() {
        if (!this.chatScreen.isFinishing() && ChatScreen.getProgress(this.chatScreen) != null
                && ChatScreen.getProgress(this.chatScreen).isShowing()) {
            ChatScreen.getProgress(this.chatScreen).dismiss();
        }
        ChatScreen.setProgress(chatScreen, (LoadingDialog) null);
    }
}
