/*
 * Long-press handler that ChatMessageAdapter sets on user message bubbles. It reads the text
 * through the ViewHolder tag, stores it as the screen's selected text and opens the context menu
 * on the chat list, returning false so the event stays unconsumed.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.ChatScreen;

final class MessageLongClickListener implements View.OnLongClickListener {
    /** adapter. */
    private ChatMessageAdapter adapter;

    MessageLongClickListener(ChatMessageAdapter chatMessageAdapter) {
        this.adapter = chatMessageAdapter;
    }

    @Override
    public final boolean onLongClick(View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
        String text = holder.messageText.getText().toString();
        ChatScreen.setSelectedText(this.adapter.chatScreen, text);
        this.adapter.chatScreen.openContextMenu(ChatScreen.getChatList(this.adapter.chatScreen));
        return false;
    }
}
