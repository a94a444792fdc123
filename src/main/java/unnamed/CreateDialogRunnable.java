/*
 * Builds the chat screen's loading dialog on the UI thread. A plain LoadingDialog is stored when
 * none exists, and it is then replaced by one from LoadingDialog.create unless the screen is
 * finishing.
 */
package unnamed;

import co.selbera.sixdegrees.android.ChatScreen;

public final class CreateDialogRunnable implements Runnable {

    /** chatScreen. */
    private ChatScreen chatScreen;

    public CreateDialogRunnable(ChatScreen mChatScreen) {
        this.chatScreen = mChatScreen;
    }

    @Override
    public final void run() {
        if (ChatScreen.getProgress(this.chatScreen) == null) {
            ChatScreen.setProgress(this.chatScreen, new LoadingDialog(this.chatScreen));
        }
        if (!this.chatScreen.isFinishing()) {
            ChatScreen.setProgress(this.chatScreen, LoadingDialog.create(this.chatScreen, "", ""));
        }
    }
}
