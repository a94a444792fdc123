/*
 * Shows or hides the group details according to the toggle view's tag, which is compared against
 * the expand drawable id.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.GroupProfile;

public final class GroupToggleVisibilityListener implements View.OnClickListener
{
    private GroupProfile profile;

    public GroupToggleVisibilityListener(GroupProfile groupProfile)
    {
        super();
        profile = groupProfile;
    }

    @Override
    public final void onClick(View view)
    {
        // The tag must be a non-null Integer, because it is cast and unboxed.
        final Integer tag = (Integer) GroupProfile.getVisibilityToggle(this.profile).getTag();
        
        // A tag equal to the expand icon id shows the details; any other value hides them with
        // GONE.
        if (tag.intValue() == R.drawable.ic_navigation_expand)
        {
            GroupProfile.setDetailsVisibility(this.profile, View.VISIBLE);
        }
        else
        {
            GroupProfile.setDetailsVisibility(this.profile, View.GONE);
        }    
    }
}
