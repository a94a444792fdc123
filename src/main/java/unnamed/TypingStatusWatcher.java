/*
 * Text watcher that reports typing state to the chat peer through sendChatProperty, and only when
 * a peer uuid is set. Only afterTextChanged does anything.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import co.selbera.sixdegrees.android.ChatScreen;

public final class TypingStatusWatcher implements TextWatcher {

    /** ChatScreen. */
    private ChatScreen chatScreen;

    public TypingStatusWatcher(ChatScreen mChatScreen) {
        this.chatScreen = mChatScreen;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (!BaseContacts.isBlank(ChatScreen.getPeerUuid(this.chatScreen))) {
            // "typing" is sent each time the text length becomes exactly two, so typing sends it
            // once instead of on every key. Clearing the field to zero sends "online". A paste
            // that jumps past two characters, for example from 0 to 5, sends nothing.
            if (s.toString().length() == 2) {
                ChatScreen.getApp(this.chatScreen).sendChatProperty(null, "typing",
                        ChatScreen.getChatId(this.chatScreen),
                        ChatScreen.getPeerUuid(this.chatScreen));
            } else if (s.toString().length() == 0) {
                ChatScreen.getApp(this.chatScreen).sendChatProperty(null, "online",
                        ChatScreen.getChatId(this.chatScreen),
                        ChatScreen.getPeerUuid(this.chatScreen));
            }
        }
    }
}
