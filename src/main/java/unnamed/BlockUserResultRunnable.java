/*
 * Runs on the UI thread after a BlockUserThread request finishes: it hides the loading dialog and
 * applies the server reply to the chat screen. A reply containing "true" stores the requested flag
 * through setMuted and setChatUserBlock and updates the mute menu. Any other non-blank reply shows
 * a failure toast.
 */
package unnamed;

import android.widget.Toast;

import co.selbera.sixdegrees.android.ChatScreen;

final class BlockUserResultRunnable implements Runnable {
    /** thread. */
    private BlockUserThread thread;

    /** result. */
    private final String result;

    BlockUserResultRunnable(BlockUserThread blockUserThread, String result) {
        this.thread = blockUserThread;
        this.result = result;
    }

    @Override
    public final void run() {
        thread.chatScreen.dismissLoadingDialog();
        // BlockUserThread passes an empty result when the send failed or no response came back, so
        // nothing changes here except the dismissed dialog.
        if (!BaseContacts.isBlank(result)) {
            if (result.contains("true")) {
                ChatScreen.setMuted(this.thread.chatScreen, this.thread.message);
                // The flag is the value that was sent. "false" refreshes the menu with false and
                // anything else refreshes it with true; both branches store the same flag.
                if (this.thread.message.equalsIgnoreCase("false")) {
                    ChatScreen.getApp(this.thread.chatScreen)
                            .setChatUserBlock(this.thread.message, ChatScreen.getChatId(this.thread.chatScreen));
                    ChatScreen.refreshMuteMenu(this.thread.chatScreen, Boolean.valueOf(false));
                } else {
                    ChatScreen.getApp(this.thread.chatScreen)
                            .setChatUserBlock(this.thread.message, ChatScreen.getChatId(this.thread.chatScreen));
                    ChatScreen.refreshMuteMenu(this.thread.chatScreen, Boolean.valueOf(true));
                }
                Toast.makeText(this.thread.chatScreen,
                        this.thread.chatScreen.getResources().getString(R.string.generic_success_language),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.thread.chatScreen,
                        this.thread.chatScreen.getResources().getString(R.string.generic_failure_language),

                        Toast.LENGTH_SHORT
                        ).show();
            }
        }
    }
}
