/*
 * When an item in the import dialog is chosen, starts that option's intent for a result with
 * request code 2.
 */
package unnamed;

import android.content.DialogInterface;

import co.selbera.sixdegrees.android.GroupProfile;

import java.util.ArrayList;

public final class GroupImportSelectListener implements DialogInterface.OnClickListener
{
    private final ArrayList options;
    private GroupProfile profile;

    public GroupImportSelectListener(GroupProfile groupProfile, ArrayList listItems)
    {
        super();
        this.profile = groupProfile;
        this.options = listItems;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // which is used directly as the list index, so the options must be in the same order as
        // the dialog's items; each element is cast to GroupItem.
        final GroupItem item = (GroupItem)this.options.get(which);
        
        this.profile.startActivityForResult(item.intent, 2);
    }

}
