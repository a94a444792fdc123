/*
 * On click, removes its given row layout from the profile's third group section container
 * (getGroupSectionC).
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import co.selbera.sixdegrees.android.GroupProfile;

public final class GroupRemoveFifthRowListener implements View.OnClickListener
{
    private final RelativeLayout layout;
    private GroupProfile profile;

    public GroupRemoveFifthRowListener(GroupProfile groupProfile, RelativeLayout rowLayout)
    {
        super();
        this.profile = groupProfile;
        this.layout = rowLayout;
    }

    @Override
    public final void onClick(View view)
    {
        final LinearLayout container = GroupProfile.getGroupSectionC(this.profile);
        
        // If the row is no longer a child of that container, removeView leaves the container
        // unchanged.
        container.removeView(this.layout);
    }

}
