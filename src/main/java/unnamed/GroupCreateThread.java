/*
 * Sends a create-group request to the sync endpoint off the UI thread and hands the reply back to
 * the profile screen. The constructor builds the payload from the account, group name and details,
 * and run() skips the network entirely when that payload is blank, only posting a task that hides
 * progress. Otherwise the request is the action line followed by the encoded username, the encoded
 * password and the raw payload, joined by "::". Whatever body comes back, or null after a failed
 * send, goes to GroupCreateResultTask on the UI thread.
 */
package unnamed;

import android.os.Build;

import co.selbera.sixdegrees.android.GroupProfile;
import co.selbera.sixdegrees.android.R;

import java.io.IOException;
import java.net.MalformedURLException;

public final class GroupCreateThread extends Thread {
    /**
     * Package-visible, like member and account, because GroupCreateResultTask reads them back on
     * the UI thread.
     */
    GroupProfile profile;
    private String payload;
    GroupMember member;
    GroupInfo account;

    public GroupCreateThread (GroupProfile profile, GroupInfo account, GroupMember member, String groupName, GroupDetails groupDetails) {
        this.profile = profile;
        this.payload = GroupProfile.buildCreatePayload(account, groupName, groupDetails);
        this.member = member;
        this.account = account;
    }

    @Override
    public final void run() {
        if (BaseContacts.isBlank(payload)) {
            profile.runOnUiThread(new GroupCreateHideProgressTask(this));
        }
        else {
            String target = GroupProfile.getContext(profile).getResources().getString(R.string.md5_sync_url) + "/sync";
            
            String action = "CreateGroup\r\n";
            String request = "";

            // The encoder is picked by SDK_INT >= 8, but both branches build the same layout, e.g.
            // "CreateGroup\r\n" + encodedUser + "::" + encodedPass + "::" + payload.
            if (Build.VERSION.SDK_INT >= 8) {
                Base64Codec em = new Base64Codec();
                request = action
                    + new String(em.encode(GroupProfile.getAccount(profile).getUsername().getBytes())).trim()
                    + "::" + new String(em.encode(GroupProfile.getAccount(profile).getPassword().getBytes())).trim()
                    + "::" + new String(payload).trim();
            }
            else {
                LegacyEncoder em = new LegacyEncoder();
                request = action
                    + new String(em.encode(GroupProfile.getAccount(profile).getUsername().getBytes())).trim()
                    + "::" + new String(em.encode(GroupProfile.getAccount(profile).getPassword().getBytes())).trim()
                    + "::" + new String(payload).trim();
            }

            ServerUrl serverUrl = new ServerUrl(target);
            HttpTransport transport = new HttpTransport();
            transport.serverUrl = serverUrl;

            HttpResponse response = null;

            // Send failures are only logged; response stays null, so the result task still runs
            // and still hides the progress indicator.
            try {
                response = transport.send(request);

            } catch (MalformedURLException mue) {
                Logger.error(mue.getMessage());
            } catch (IOException ioe) {
                Logger.error(ioe.getMessage());
            }

            final String result = response != null ? response.body : null;

            profile.runOnUiThread(new GroupCreateResultTask(this, result));
        }
    }
}
