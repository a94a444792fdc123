/*
 * Sends an InviteUsers request for the resolved user ids on a background thread, then posts
 * InviteUsersResultRunnable to the UI thread with whatever response came back. The username,
 * password, Android id and ids form one block, which is Base64-encoded after the command line and
 * sent through the application's HttpTransport to the sync endpoint. When the request fails, the
 * contact ids are merged into the carrier setting and saved with saveInviteList before the result
 * is posted.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import co.selbera.sixdegrees.android.InviteOrVerify;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public final class InviteUsersThread2 extends Thread {
    /**
     * Package-visible so that InviteUsersResultRunnable can reach the activity.
     */
    InviteOrVerify activity;
    private ArrayList<String> selectedUsers;
    private ArrayList<String> users;

    /**
     * res holds all the selected contact ids and luids holds the resolved user ids; both lists are
     * kept by reference, and the empty list made above is replaced at once.
     */
    public InviteUsersThread2(InviteOrVerify activity, ArrayList<String> res, ArrayList<String> luids) {
        this.selectedUsers = null;
        this.users = new ArrayList<>();
        this.activity = activity;
        this.users = res;
        this.selectedUsers = luids;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        super.run();
        ServerUrl serverUrl = new ServerUrl(InviteOrVerify.getApp(this.activity).getResources().getString(R.string.server_url).concat("/sync"));
        int sdkVersion = Build.VERSION.SDK_INT;
        String selUsers = "";
        // ArrayList.toString gives '[a, b]', so stripping the brackets leaves 'a, b' with
        // comma-and-space separators; an empty list leaves an empty string.
        if (!this.selectedUsers.isEmpty()) {
            selUsers = this.selectedUsers.toString().replace("[", "").replace("]", "");
        }
        // The lines are 'UserName:' with its value, 'Password:' with its value, the Android id,
        // then the id list. The whole block is encoded at once, unlike the per-field encoding in
        // the group requests.
        String ConText = "UserName:" + InviteOrVerify.getSettings(this.activity).getUsername() + "\r\nPassword:" + InviteOrVerify.getSettings(this.activity).getPassword() + "\r\n" + InviteOrVerify.getApp(this.activity).getAndroidId() + "\r\n" + selUsers;
        String toServer = "InviteUsers\r\n";
        // Older platforms use the legacy encoder
        if (sdkVersion >= 8) {
            Base64Codec b64codec = new Base64Codec();
            String b64st1 = new String(b64codec.encode(ConText.getBytes()));
            toServer = toServer + b64st1;
        } else {
            LegacyEncoder b64st12 = new LegacyEncoder();
            String b64st13 = new String(b64st12.encode(ConText.getBytes()));
            toServer = toServer + b64st13;
        }
        Logger.debug("Invite users Details : " + selUsers);
        HttpResponse response = null;
        try {
            // The transport comes from the application, and its serverUrl is set just before the
            // send.
            HttpTransport req = InviteOrVerify.getApp(this.activity).getHttpTransport();
            req.serverUrl = serverUrl;
            response = req.send(toServer);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        // A null response and a non-200 status both count as failure. The same result runnable is
        // posted on both paths, so the settings merge is the only difference.
        if (response == null || response.statusCode != 200) {
            if (!this.users.isEmpty()) {
                // Stored entries stay first and each contact id is appended only if absent, e.g.
                // stored 'x' with contacts x and y gives 'x,y'.
                ArrayList latestIds = new ArrayList(Arrays.asList(InviteOrVerify.getSettings(this.activity).carrier().split(",")));
                Iterator<String> it = this.users.iterator();
                while (it.hasNext()) {
                    String u = it.next();
                    if (!latestIds.contains(u)) {
                        latestIds.add(u);
                    }
                }
                String ids = TextUtils.join(",", latestIds);
                if (!StringUtils.isEmpty(ids)) {
                    InviteOrVerify.getSettings(this.activity).removeLuids(ids);
                    InviteOrVerify.getApp(this.activity).saveInviteList();
                }
            }
            InviteUsersResultRunnable resultRunnable = new InviteUsersResultRunnable(this, response);
            this.activity.runOnUiThread(resultRunnable);
            return;
        }
        InviteUsersResultRunnable resultRunnable2 = new InviteUsersResultRunnable(this, response);
        this.activity.runOnUiThread(resultRunnable2);
    }
}
