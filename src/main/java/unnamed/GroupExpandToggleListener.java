/*
 * Toggles the group details area. If the details container is GONE, it shows the container and
 * footer and switches the icon to collapse; otherwise it hides both and switches the icon to
 * expand.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.GroupProfile;

public final class GroupExpandToggleListener implements View.OnClickListener
{
    private GroupProfile profile;

    public GroupExpandToggleListener(GroupProfile groupProfile)
    {
        super();
        profile = groupProfile;
    }

    @Override
    public final void onClick(View view)
    {
        // Only GONE counts as collapsed, so a VISIBLE or INVISIBLE container takes the hide
        // branch.
        if (GroupProfile.getDetailsContainer(this.profile).getVisibility() == View.GONE)
        {
            GroupProfile.getDetailsContainer(this.profile).setVisibility(View.VISIBLE);
            GroupProfile.getDetailsFooter(this.profile).setVisibility(View.VISIBLE);
            // After expanding, the icon shows collapse, the action the next tap will perform.
            GroupProfile.getExpandIcon(this.profile).setImageResource(R.drawable.ic_navigation_collapse);
        }
        else
        {
            GroupProfile.getDetailsContainer(this.profile).setVisibility(View.GONE);
            GroupProfile.getDetailsFooter(this.profile).setVisibility(View.GONE);
            // The footer is hidden together with the container so the two stay in step.
            GroupProfile.getExpandIcon(this.profile).setImageResource(R.drawable.ic_navigation_expand);
        }
    }
}
