/*
 * Shows the outcome of a group profile update on the UI thread and refreshes the profile at the
 * end in every case. A reply containing 'true' counts as success and also requests fresh members
 * for the updated group. An empty reply, or any other text, shows the generic failure message.
 */
package unnamed;

import android.widget.Toast;

import co.selbera.sixdegrees.android.GroupProfile;

import java.util.ArrayList;

final class UpdateResultRunnable implements Runnable {
    private final String result;
    private GroupProfileUpdateThread thread;

    UpdateResultRunnable(GroupProfileUpdateThread thread, String result) {
        this.thread = thread;
        this.result = result;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.thread.profile.hideProgress();
        if (!StringUtils.isEmpty(this.result)) {
            if (this.result.contains("true")) {
                ArrayList<String> groupIds = new ArrayList<>();
                // The group key is the name, ':@:' and the user's id, e.g. name 'club' and user 9
                // give 'club:@:9'.
                groupIds.add(String.valueOf(this.thread.name) + ":@:" + GroupProfile.getSettings(this.thread.profile).getUserId());
                GroupProfile.getApp(this.thread.profile).requestGroupMembers(groupIds, (ArrayList) null);
                Toast.makeText(this.thread.profile, this.thread.profile.getResources().getString(R.string.generic_success_language), 0).show();
            } else {
                Toast.makeText(this.thread.profile, this.thread.profile.getResources().getString(R.string.generic_failure_language), 0).show();
            }
        } else {
            Toast.makeText(this.thread.profile, this.thread.profile.getResources().getString(R.string.generic_failure_language), 0).show();
        }
        GroupProfile.refreshProfile(this.thread.profile);
    }
}
