/*
 * Holds a chat row's views for ChatMessageAdapter and MessageLongClickListener. System rows fill
 * only bubble and messageText and leave the other fields null.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
    /** bubble. */
    ViewGroup bubble;
    /** messageText. */
    TextView messageText;
    /** timeText. */
    TextView timeText;
    /** senderName. */
    TextView senderName;
    /** statusIcon. */
    View statusIcon;
    /** avatar. */
    ImageView avatar;
}
