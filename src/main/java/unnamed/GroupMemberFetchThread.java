/*
 * Fetches the members of one group from the server on a background thread and reports the outcome
 * through static GroupProfile callbacks. The constructor builds the request payload once from the
 * owner and group ids. run then checks the network, puts the Base64-encoded username and password
 * after the command line, posts the message to the sync endpoint and hands a non-empty 200
 * response body to onGroupMembersLoaded. Every other outcome, including no network, a transport
 * exception or an empty body, ends in onRequestFailed.
 */
package unnamed;

import android.os.Build;

import co.selbera.sixdegrees.android.GroupProfile;
import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

public final class GroupMemberFetchThread extends Thread {
    private GroupProfile profile;
    private String payload;

    public GroupMemberFetchThread(GroupProfile profile) {
        this.profile = profile;
        ArrayList<String> gCIds = new ArrayList<>();
        // The single group key joins the owner id and the group id with the ':@:' separator, e.g.
        // owner 42 and group 7 give '42:@:7'.
        gCIds.add(GroupProfile.getGroupOwnerId(profile) + ":@:" + GroupProfile.getGroupId(profile));
        GroupProfile.getApp(profile);
        this.payload = SixDegreezApplication.buildGroupMembersRequest(gCIds, null);
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        if (!GroupProfile.getApp(this.profile).isNetworkAvailable()) {
            GroupProfile.onRequestFailed(this.profile);
            return;
        }
        // Requests go to the configured server_url with '/sync' appended.
        ServerUrl serverUrl = new ServerUrl(GroupProfile.getApp(this.profile).getResources().getString(R.string.server_url).concat("/sync"));
        // The message is the command line, then the encoded username, '::', the encoded password,
        // '::' and the trimmed payload. The SDK check below only picks which encoder produces the
        // Base64 text, and trim strips any surrounding whitespace from each encoded part.
        String toServer = "GetGroupMemberProfile\r\n";
        // Older platforms use the legacy encoder
        if (Build.VERSION.SDK_INT >= 8) {
            Base64Codec b64codec = new Base64Codec();
            byte[] username = b64codec.encode(GroupProfile.getSettings(this.profile).getUsername().getBytes());
            String usern = new String(username);
            String toServer2 = toServer + usern.trim() + "::";
            byte[] password = b64codec.encode(GroupProfile.getSettings(this.profile).getPassword().getBytes());
            String passw = new String(password);
            toServer = ((toServer2 + passw.trim() + "::") + new String(this.payload).trim() + "");
        } else {
            LegacyEncoder b64codec2 = new LegacyEncoder();
            byte[] username2 = b64codec2.encode(GroupProfile.getSettings(this.profile).getUsername().getBytes());
            String usern2 = new String(username2);
            String toServer3 = toServer + usern2.trim() + "::";
            byte[] password2 = b64codec2.encode(GroupProfile.getSettings(this.profile).getPassword().getBytes());
            String passw2 = new String(password2);
            toServer = ((toServer3 + passw2.trim() + "::") + new String(this.payload).trim());
        }
        // The response stays null when building the URL or sending throws, so the checks below
        // treat an exception like a failed request.
        HttpResponse response = null;
        try {
            HttpTransport req = new HttpTransport();
            req.serverUrl = serverUrl;
            response = req.send(toServer);
        } catch (MalformedURLException e) {
            Logger.error(e.getMessage());
        } catch (IOException e2) {
            Logger.error(e2.getMessage());
        }
        // Only a 200 status with a non-empty body counts as success; both other paths report
        // failure the same way.
        if (response != null && response.statusCode == 200) {
            String res = response.body;
            if (!StringUtils.isEmpty(res.toString())) {
                GroupProfile.onGroupMembersLoaded(this.profile, res);
            } else {
                GroupProfile.onRequestFailed(this.profile);
            }
        } else {
            GroupProfile.onRequestFailed(this.profile);
        }
    }
}
