/*
 * A cancel listener for group profile dialogs. It does nothing when a dialog is cancelled and does
 * not keep the profile it is given.
 */
package unnamed;

import android.content.DialogInterface;

import co.selbera.sixdegrees.android.GroupProfile;

public final class GroupDialogCancelListener implements DialogInterface.OnCancelListener
{
    public GroupDialogCancelListener(GroupProfile groupProfile)
    {
        super();
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
    }

}
