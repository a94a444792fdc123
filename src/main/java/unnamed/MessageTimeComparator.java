/*
 * Orders ConfigValues messages by ascending count; for example, count 5 sorts before 9. The
 * ChatScreen argument and the byte are ignored, and the raw Comparator casts both operands.
 */
package unnamed;

import co.selbera.sixdegrees.android.ChatScreen;

import java.util.Comparator;

public final class MessageTimeComparator implements Comparator {

    private MessageTimeComparator(ChatScreen chatScreen) {
    }

    public MessageTimeComparator(ChatScreen chatScreen, byte b) {
        this(chatScreen);
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        ConfigValues message1 = (ConfigValues) lhs;
        ConfigValues message2 = (ConfigValues) rhs;
        return Long.valueOf(message1.count.longValue())
                .compareTo(Long.valueOf(message2.count.longValue()));
    }
}
