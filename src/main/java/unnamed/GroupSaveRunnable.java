/*
 * Applies a finished group save on the UI thread. It closes the loading dialog, sets the group
 * name to the result text, and passes the group id, the second string and the result text to the
 * app's setMemberVcard.
 */
package unnamed;

import co.selbera.sixdegrees.android.GroupProfile;

public final class GroupSaveRunnable implements Runnable
{
    private final String firstText;
    private final String secondText;
    private GroupProfile profile;

    public GroupSaveRunnable(GroupProfile groupProfile, String resultText, String vcardKey)
    {
        super();
        this.profile = groupProfile;
        this.firstText = resultText;
        this.secondText = vcardKey;
    }

    @Override
    public final void run()
    {
        this.profile.dismissLoadingDialog();
        
        GroupProfile.setGroupName(this.profile, this.firstText);
        
        // The group id is read from the profile when run, not captured at construction.
        GroupProfile.getApp(this.profile).setMemberVcard(GroupProfile.getGroupId(this.profile), this.secondText, this.firstText);
    }
}
