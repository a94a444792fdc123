/*
 * Caches one row's text view, container and bound list position; the constructor argument isn't
 * kept.
 */
package unnamed;

import android.widget.RelativeLayout;
import android.widget.TextView;

import co.selbera.sixdegrees.android.ChatStatus;

public final class ChatStatusRowHolder {
    int position;
	TextView text;
	RelativeLayout container;

    ChatStatusRowHolder(ChatStatus chatStatus) {
    }
}
