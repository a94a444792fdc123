/*
 * Removes one member from a group on the server, working from a background thread. The plain block
 * is username, password, group id and member id on separate CRLF lines; it is encoded as a whole
 * and prefixed with the "DeleteGroupMember" action line. The reply body, or null when sending
 * failed and was only logged, goes to GroupMemberDeleteResultTask on the UI thread.
 */
package unnamed;

import android.os.Build;

import co.selbera.sixdegrees.android.GroupMembers;
import co.selbera.sixdegrees.android.R;

import java.io.IOException;
import java.net.MalformedURLException;

public final class GroupMemberDeleteThread extends Thread {
	/**
	 * Package-visible so that GroupMemberDeleteResultTask can reach the screen and both ids.
	 */
	GroupMembers members;
	String groupId;
	String memberId;

	public GroupMemberDeleteThread (GroupMembers members, String groupId, String memberId) {
		this.members = members;
		this.groupId = groupId;
		this.memberId = memberId;
	}

	@Override
	public final void run () {
		String target = GroupMembers.getApp(members).getResources().getString(R.string.md5_sync_url) + "/sync";

		String request = "UserName:" + GroupMembers.getCurrentUser(members).getUsername()
			+ "\r\nPassword:" + GroupMembers.getCurrentUser(members).getPassword()
			+ "\r\n" + groupId + "\r\n" + memberId;

		String action = "DeleteGroupMember\r\n";

		if (Build.VERSION.SDK_INT >= 8) {
			Base64Codec em = new Base64Codec();
			request = action + new String(em.encode(request.getBytes())).trim();
		}
		else {
			LegacyEncoder em = new LegacyEncoder();
			request = action + new String(em.encode(request.getBytes())).trim();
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

		final String result = response != null ? response.body : null;	

		members.runOnUiThread(new GroupMemberDeleteResultTask(this, result));
	}
}
