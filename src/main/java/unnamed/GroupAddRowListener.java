/*
 * Appends a new row built by GroupProfile.createRow to the profile's rows container on each tap.
 * The shown code sets no cap on how many rows pile up.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import co.selbera.sixdegrees.android.GroupProfile;

public final class GroupAddRowListener implements View.OnClickListener
{
    private GroupProfile profile;

    public GroupAddRowListener(GroupProfile groupProfile)
    {
        super();
        profile = groupProfile;
    }

    @Override
    public final void onClick(View view)
    {
        final LinearLayout container = GroupProfile.getRowsContainer(this.profile);
        
        final RelativeLayout row = GroupProfile.createRow(this.profile);

        // addView without an index puts the row last, at the bottom of the container.
        container.addView(row);
    }
}
