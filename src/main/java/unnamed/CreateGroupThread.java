/*
 * Background thread that sends a CreateGroup request with the account's credentials and the group
 * XML to the sync URL. It always hands the reply body, or null, to a MemberAddRunnable on the UI
 * thread. The XML is built in the constructor, on the caller's thread.
 */
package unnamed;

import co.selbera.sixdegrees.android.GroupMemberPicker;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

/**
 * Creates a chatroom with the members picked: CreateGroup with the group's XML, then hands the
 * reply to the UI thread, where the group and its members are stored.
 */
public final class CreateGroupThread extends Thread {
	GroupMemberPicker picker;
	/** The group being created; the reply's id, date and chat id are filled into it. */
	GroupInfo callback;
	ArrayList<GroupMember> members;
	private final String payload;

	public CreateGroupThread(GroupMemberPicker picker, String memberIds, VCard vCard, GroupInfo group,
			ArrayList<GroupMember> members) {
		this.picker = picker;
		this.callback = group;
		this.members = members;
		this.payload = GroupMemberPicker.buildGroupInfoXml(memberIds, vCard);
	}

	@Override
	public final void run() {
		String result = null;
		// A blank payload skips the request and goes straight to the UI with a null result.
		if (!BaseContacts.isBlank(this.payload)) {
			String target = GroupMemberPicker.getApp(this.picker).getResources().getString(R.string.md5_sync_url) + "/sync";
			Base64Codec codec = new Base64Codec();
			// The request is the command line, then the base64 user name, the base64 password and
			// the XML, joined by "::". trim drops whitespace around the encoder output and the
			// XML.
			String request = "CreateGroup\r\n"
					+ new String(codec.encode(GroupMemberPicker.getAccount(this.picker).getUsername().getBytes())).trim()
					+ "::" + new String(codec.encode(GroupMemberPicker.getAccount(this.picker).getPassword().getBytes())).trim()
					+ "::" + this.payload.trim();
			HttpTransport transport = new HttpTransport();
			transport.serverUrl = new ServerUrl(target);
			try {
				HttpResponse2 response = transport.send(request);
				// Only a 200 reply counts; any other status, a null response or an exception
				// leaves result null.
				if (response != null && response.statusCode == 200) {
					result = response.body;
				}
			} catch (MalformedURLException e) {
				Logger.error(e.getMessage());
			} catch (IOException e) {
				Logger.error(e.getMessage());
			}
		}
		// A blank result shows the error toast.
		this.picker.runOnUiThread(new MemberAddRunnable(this, result));
	}
}
