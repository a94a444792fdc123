/*
 * Fetches one group member's profile from the sync endpoint on a background thread and passes a
 * non-blank reply to GroupMemberView.extractProfileXml. The constructor prepares the request
 * payload up front, choosing the personal/chatroom form or the employee form according to the
 * group type. It leaves the payload null when the employee form is missing either id. In run(),
 * postRefreshToast is called instead whenever the network is unavailable, the payload is null, the
 * send fails, the status is not 200 or the body is blank.
 */
package unnamed;

import android.os.Build;

import co.selbera.sixdegrees.android.GroupMemberView;
import co.selbera.sixdegrees.android.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public final class GroupMemberProfileLoadThread extends Thread {
    private GroupMemberView view;
    /**
     * Holds the built request payload, not a server reply; null means no request can be made.
     */
    private String result;

    public GroupMemberProfileLoadThread (GroupMemberView view, String groupType) {
        this.view = view;
        List <String> session = new ArrayList <String> ();

        // Personal and chatroom groups key the member as "uuid:@:groupId" in the first list
        // argument. Other groups need "uuid:@:enterpriseId:@:employeeId" in the second, e.g.
        // "u1:@:e7:@:42".
        if (groupType.contains("personal") || groupType.contains("chatroom")) {
            session.add(GroupMemberView.getContactUuid(view) + ":@:" + GroupMemberView.getGroupId(view));
            result = GroupMemberView.getApp(view).buildGroupMembersRequest(session, null);
        }
        else {
            String employeeId = GroupMemberView.getApp(view).getEmployeeIds(GroupMemberView.getGroupId(view), GroupMemberView.getContactUuid(view));
            String enterpriseId = GroupMemberView.getApp(view).getEnterpriseId(GroupMemberView.getContactUuid(view));
            if (!BaseContacts.isBlank(employeeId) && !BaseContacts.isBlank(enterpriseId)) {
                session.add(GroupMemberView.getContactUuid(view) + ":@:" + enterpriseId + ":@:" + employeeId);
                result = GroupMemberView.getApp(view).buildGroupMembersRequest(null, session);
            }
        }
    }
	
	@Override
	public final void run () {
		// Checked before anything is built, so no request is ever attempted while offline.
		if (!GroupMemberView.getApp(view).isNetworkAvailable()) {
			GroupMemberView.postRefreshToast(view);
			return;
		}
		
		String target = GroupMemberView.getApp(view).getResources().getString(R.string.md5_sync_url) + "/sync";
        
        String action = "GetGroupMemberProfile\r\n";
        String request = "";
        
        if (result == null) {
            GroupMemberView.postRefreshToast(view);
            return;
        }
        
        // Same layout as group creation: the action line, then the encoded username, the encoded
        // password and the raw payload, joined by "::".
        if (Build.VERSION.SDK_INT >= 8) {
            Base64Codec em = new Base64Codec();
            request = action
                + new String(em.encode(GroupMemberView.getContactStore(view).getUsername().getBytes())).trim()
                + "::" + new String(em.encode(GroupMemberView.getContactStore(view).getPassword().getBytes())).trim()
                + "::" + new String(result).trim();
        }
        else {
            LegacyEncoder em = new LegacyEncoder();
            request = action
                + new String(em.encode(GroupMemberView.getContactStore(view).getUsername().getBytes())).trim()
                + "::" + new String(em.encode(GroupMemberView.getContactStore(view).getPassword().getBytes())).trim()
                + "::" + new String(result).trim();
        }
        
        ServerUrl serverUrl = new ServerUrl(target);
        HttpTransport transport = new HttpTransport();
        transport.serverUrl = serverUrl;

        HttpResponse response = null;
        
        try {
            response = transport.send(request);

        } catch (MalformedURLException mue) {
            Logger.error(mue.getMessage());
        } catch (IOException ioe) {
            Logger.error(ioe.getMessage());
        }
	
		if (response != null) {
			// Only a 200 response with a non-blank body reaches the parser; every other outcome
			// ends in postRefreshToast.
			if (response.statusCode == 200) {
				String jsonPayload = response.body;
				if (!BaseContacts.isBlank(jsonPayload.toString())) {
					GroupMemberView.extractProfileXml(view, jsonPayload);
				}
				else {
					GroupMemberView.postRefreshToast(view);
				}
			}
			else {
				GroupMemberView.postRefreshToast(view);
			}
		}
		else {
			GroupMemberView.postRefreshToast(view);
		}
	}
}
