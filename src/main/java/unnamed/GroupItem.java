/*
 * Holds the title, icon and launch intent that GroupItemAdapter shows for one row; all three start
 * out null.
 */
package unnamed;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import co.selbera.sixdegrees.android.GroupProfile;

public final class GroupItem {
    public CharSequence title;
    public Drawable icon = null;
    public Intent intent = null;

    public GroupItem(GroupProfile profile) {
    }
}
