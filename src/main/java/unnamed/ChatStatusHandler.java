/*
 * Handler for the ChatStatus screen. Message code 3 refreshes its view and then calls
 * updateStatus, unless the screen is finishing; other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import co.selbera.sixdegrees.android.ChatStatus;

public final class ChatStatusHandler extends Handler {
    /** chatStatus. */
    private ChatStatus chatStatus;

    public ChatStatusHandler(ChatStatus mChatStatus) {
        super();
        this.chatStatus = mChatStatus;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 3:
            if (!chatStatus.isFinishing()) {
                this.chatStatus.refreshView();
                ChatStatus.updateStatus(chatStatus);
            }
            break;
        default:
            break;
        }
    }
}
