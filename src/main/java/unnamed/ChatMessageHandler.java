/*
 * Handles messages posted to the chat screen while it is open. Code 40 carries a chat id and a
 * type. Type "2" is a presence update that sets the action bar subtitle, with a fallback for
 * two-member chats. Any other type fetches messages newer than the last one shown and appends
 * them. Code 42 updates the delivery status of matching messages, and code 43 calls updatePresence
 * when the subtitle is still empty.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import co.selbera.sixdegrees.android.ChatScreen;
import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.util.ArrayList;

public final class ChatMessageHandler extends Handler {
    ChatScreen chatScreen;

    public ChatMessageHandler(ChatScreen mChatScreen) {
        super();
        this.chatScreen = mChatScreen;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
        case 40:
            if (!this.chatScreen.isFinishing()) {
                String timeStamp = "";
                String key = (String) msg.getData().get("chatId");
                String type = (String) msg.getData().get("message");
                // type "2" is a presence update sent as "chatId::status"
                if (type.equalsIgnoreCase("2")) {
                    // Splits "chatId::status"; for example, "42::online" gives key 42 and
                    // timeStamp online. A key without "::" has one field, and fields[1] throws
                    // ArrayIndexOutOfBoundsException.
                    String[] fields = key.split("::");
                    key = fields[0];
                    timeStamp = fields[1];
                }
                // The check uses contains rather than equals, so the update applies when the
                // screen's chat id includes the key as a substring.
                if (ChatScreen.getChatId(this.chatScreen).contains(key)) {
                    if (type.equalsIgnoreCase("2")) {
                        String chatStatus = ChatScreen.getApp(this.chatScreen)
                                .getGroupChatStatus(key);

                        this.chatScreen.getSupportActionBar().setSubtitle(
                                chatStatus);
                        // The fallback applies only to chats with two members whose group status
                        // left the subtitle blank and that have a peer uuid.
                        if (this.chatScreen.members.size() == 2) {
                            if ((BaseContacts.isBlank(this.chatScreen
                                    .getSupportActionBar().getSubtitle().toString()))
                                    && (!BaseContacts
                                            .isBlank(ChatScreen.getPeerUuid(this.chatScreen)))) {
                                // The status taken from the split key is cached for the peer
                                // before the subtitle is chosen.
                                ChatScreen.getApp(this.chatScreen)
                                        .setCachedGroupField(ChatScreen.getPeerUuid(this.chatScreen),
                                                timeStamp);
                                if (timeStamp.equalsIgnoreCase("online")) {
                                    this.chatScreen.getSupportActionBar()
                                            .setSubtitle(timeStamp);
                                } else {
                                    // For any status other than online, the last-seen time comes
                                    // from the cached peer entry, and lastSeen must parse as a
                                    // long. With no entry the subtitle stays blank.
                                    CacheEntry otherUser = null;
                                    otherUser = ChatScreen.getApp(this.chatScreen)
                                            .getCachedGroup(
                                                    ChatScreen.getPeerUuid(this.chatScreen));
                                    if (otherUser != null) {
                                        String lastLogin = SixDegreezApplication
                                                .formatDayTime(Long
                                                        .valueOf(otherUser.lastSeen)
                                                        .longValue());

                                        this.chatScreen
                                                .getSupportActionBar()
                                                .setSubtitle("last seen " + lastLogin);
                                    }
                                }
                            }
                        }

                    } else {
                        // The count of the last message shown is the cutoff (0 while none is
                        // shown), and only messages after it are fetched and appended.
                        Long chatTime = chatScreen.messages.isEmpty() ? 0L : chatScreen.messages
                                .get(chatScreen.messages.size() - 1)
                                .count.longValue();
                        ArrayList<ConfigValues> latestMessages = ChatScreen
                                .getApp(this.chatScreen)
                                .getChatMessagesAfter(key, chatTime);

                        this.chatScreen.messages.addAll(latestMessages);
                        // The scroll is posted to the chat list's queue, so it runs on a later
                        // pass of the UI loop and reads getCount at that time.
                        ChatScreen.getChatList(this.chatScreen).post(new ScrollToBottomRunnable(this));
                    }
                }
            }
            break;
        case 42:
            if (!this.chatScreen.isFinishing()) {
                String chatId = (String) msg.getData().get("chatId");
                String msgId = (String) msg.getData().get("messageId");
                String status = (String) msg.getData().get("messageStatus");

                // Status updates for another chat change no message, but the adapter is refreshed
                // either way.
                if (ChatScreen.getChatId(this.chatScreen).equalsIgnoreCase(chatId)) {
                    for (ConfigValues value : this.chatScreen.messages) {
                        // msgId is matched with contains, so every message whose id occurs in the
                        // msgId string gets the new status.
                        if (msgId.contains(value.id)) {
                            value.typeCode = status;
                        }
                    }
                }
                ChatScreen.getChatAdapter(this.chatScreen).notifyDataSetChanged();
            }
            break;
        case 43:
            // Only two-member chats are checked, and only while the subtitle is null or blank and
            // a peer uuid exists.
            if (this.chatScreen.members.size() == 2) {
                CharSequence subtitle = this.chatScreen.getSupportActionBar().getSubtitle();
                if ((subtitle == null || BaseContacts.isBlank(subtitle.toString()))
                        && (!BaseContacts.isBlank(ChatScreen.getPeerUuid(this.chatScreen)))) {
                    ChatScreen.updatePresence(this.chatScreen,
                            ChatScreen.getPeerUuid(this.chatScreen));
                }
            }
            break;
        default:
            break;
        }
    }
}
