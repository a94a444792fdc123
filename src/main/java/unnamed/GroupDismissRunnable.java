/*
 * Closes the group profile's loading dialog when run. As a Runnable, it can be posted to the UI
 * thread from background work.
 */
package unnamed;

import co.selbera.sixdegrees.android.GroupProfile;

public final class GroupDismissRunnable implements Runnable
{
    private GroupProfile profile;

    public GroupDismissRunnable(GroupProfile groupProfile)
    {
        super();
        profile = groupProfile;
    }

    @Override
    public final void run()
    {
        this.profile.dismissLoadingDialog();
    }

}
