/*
 * Appends a new section built by GroupProfile.createSection to the profile's sections container on
 * each tap.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import co.selbera.sixdegrees.android.GroupProfile;

public final class GroupAddSectionListener implements View.OnClickListener
{
    private GroupProfile profile;

    public GroupAddSectionListener(GroupProfile groupProfile)
    {
        super();
        this.profile = groupProfile;
    }

    @Override
    public final void onClick(View view)
    {
        final LinearLayout container = GroupProfile.getSectionsContainer(this.profile);

        final RelativeLayout section = GroupProfile.createSection(this.profile);
        
        // Each tap creates a fresh section and adds it last, so sections appear in tap order.
        container.addView(section);
    }
}
