/*
 * Sends a group profile update to the server on a background thread and hands the reply to
 * UpdateResultRunnable on the UI thread. The constructor turns the name and details into a request
 * string through GroupProfile.buildUpdateRequest. run stops early with UpdateCancelRunnable when
 * that string is empty, or with onRequestFailed when no network is available. Otherwise it posts
 * the command, the encoded credentials and the request to the sync endpoint.
 */
package unnamed;

import android.os.Build;

import co.selbera.sixdegrees.android.GroupProfile;

import java.io.IOException;
import java.net.MalformedURLException;

public final class GroupProfileUpdateThread extends Thread {
    /**
     * Package-visible because UpdateCancelRunnable and UpdateResultRunnable read the profile and
     * the name back from this thread.
     */
    GroupProfile profile;
    String name;
    private String description;

    public GroupProfileUpdateThread(GroupProfile profile, String name, GroupDetails detail) {
        this.profile = profile;
        this.name = name;
        this.description = GroupProfile.buildUpdateRequest(name, detail);
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        // An empty request only hides the progress indicator on the UI thread; nothing is sent and
        // no failure callback runs.
        if (StringUtils.isEmpty(this.description)) {
            this.profile.runOnUiThread(new UpdateCancelRunnable(this));
            return;
        }
        if (!GroupProfile.getApp(this.profile).isNetworkAvailable()) {
            GroupProfile.onRequestFailed(this.profile);
            return;
        }
        ServerUrl serverUrl = new ServerUrl(GroupProfile.getApp(this.profile).getResources().getString(R.string.server_url).concat("/sync"));
        // Same layout as the other sync commands: the command line, the encoded username, '::',
        // the encoded password, '::', then the trimmed request.
        String toServer = "UpdateGroupProfile\r\n";
        // Older platforms use the legacy encoder
        if (Build.VERSION.SDK_INT >= 8) {
            Base64Codec b64codec = new Base64Codec();
            byte[] username = b64codec.encode(GroupProfile.getSettings(this.profile).getUsername().getBytes());
            String usern = new String(username);
            String toServer2 = toServer + usern.trim() + "::";
            byte[] password = b64codec.encode(GroupProfile.getSettings(this.profile).getPassword().getBytes());
            String passw = new String(password);
            toServer = (toServer2 + passw.trim() + "::") + new String(this.description).trim();
        } else {
            LegacyEncoder b64codec2 = new LegacyEncoder();
            byte[] username2 = b64codec2.encode(GroupProfile.getSettings(this.profile).getUsername().getBytes());
            String usern2 = new String(username2);
            String toServer3 = toServer + usern2.trim() + "::";
            byte[] password2 = b64codec2.encode(GroupProfile.getSettings(this.profile).getPassword().getBytes());
            String passw2 = new String(password2);
            toServer = (toServer3 + passw2.trim() + "::") + new String(this.description).trim();
        }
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
        // Only the body is passed on, with an empty string when there was no response, so
        // UpdateResultRunnable judges the result by its content and not by the status code.
        this.profile.runOnUiThread(new UpdateResultRunnable(this, response != null ? response.body : ""));
    }
}
