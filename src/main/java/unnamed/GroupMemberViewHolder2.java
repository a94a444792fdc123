/*
 * Caches one member row's views along with the member's display name and user id, so recycled rows
 * skip findViewById and click handlers know which member was tapped.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.selbera.sixdegrees.android.GroupMembers;

public final class GroupMemberViewHolder2 {
    RelativeLayout container;
    TextView nameView;
    TextView adminBadge;
    ImageView avatar;
    String name;
    String userId;

    GroupMemberViewHolder2(GroupMembers members) {
    }
}
