/*
 * Send button handler that passes the trimmed input text to sendText, skipping input that isBlank
 * rejects. The input field is read twice: once for the check and once for the send.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.ChatScreen;

public final class SendMessageClickListener implements View.OnClickListener {

    /** ChatScreen. */
    private ChatScreen chatScreen;

    public SendMessageClickListener(ChatScreen mhat) {
        this.chatScreen = mhat;
    }

    @Override
    public final void onClick(View v) {
        if (!BaseContacts.isBlank(ChatScreen.getMessageInput(this.chatScreen).getText().toString())) {
            ChatScreen.sendText(this.chatScreen,
                    ChatScreen.getMessageInput(this.chatScreen).getText().toString().trim());
        }
    }
}
