/*
 * Sends an "InviteToJoinGroup" command to the server's "/sync" endpoint on a background thread. It
 * uses the application's shared HttpTransport. The account number and UUID are encoded with
 * Base64Codec on SDK 8 and above, and with LegacyEncoder below that. The response body, or null
 * after an error, is handed to InviteResultRunnable on the picker's UI thread.
 * InviteResultRunnable reads the package-visible picker and inviteeIds fields.
 */
package unnamed;

import android.os.Build;

import co.selbera.sixdegrees.android.GroupMemberPicker;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

public final class InviteThread extends Thread {
	GroupMemberPicker picker = null;

	private String inviteInfo = "";

	ArrayList<String> inviteeIds = new ArrayList<String>();

	/**
	 * The raw list replaces the default empty list, and InviteResultRunnable later calls isEmpty
	 * on it, so it must be non-null.
	 */
	public InviteThread(GroupMemberPicker picker, String info, ArrayList ids) {
		super();
		this.picker = picker;
		inviteInfo = info;
		inviteeIds = ids;
	}

	@Override
	public final void run() {
		super.run();
		String url = GroupMemberPicker.getApp(picker).getResources().getString(R.string.server_ip).concat("/sync");
		// Command line followed by the encoded credentials and the invite payload, separated by "::"
		String message = "InviteToJoinGroup\r\n";
		// Both branches build the same layout. For example, encoded number "ABC", encoded UUID
		// "DEF" and info "x" produce "InviteToJoinGroup\r\nABC::DEF::x".
		if (Build.VERSION.SDK_INT >= 8) {
			Base64Codec encoder = new Base64Codec();

			byte[] encodedBytes = encoder.encode(GroupMemberPicker.getAccount(picker).getRawNumber().getBytes());
			String rawNumber = new String(encodedBytes);
			// Trimming keeps any whitespace around the encoder output out of the "::"-separated
			// fields.
			rawNumber = rawNumber.trim();

			encodedBytes = encoder.encode(GroupMemberPicker.getAccount(picker).getUuid().getBytes());
			String contactUuid = new String(encodedBytes);
			contactUuid = contactUuid.trim();

			// This local copy shadows the field; only the copy is trimmed.
			String inviteInfo = new String(this.inviteInfo);
			inviteInfo = inviteInfo.trim();

			message += rawNumber + "::" + contactUuid + "::" + inviteInfo;
		} else {
			LegacyEncoder encoder = new LegacyEncoder();

			byte[] encodedBytes = encoder.encode(GroupMemberPicker.getAccount(picker).getRawNumber().getBytes());
			String rawNumber = new String(encodedBytes);
			rawNumber = rawNumber.trim();

			encodedBytes = encoder.encode(GroupMemberPicker.getAccount(picker).getUuid().getBytes());
			String contactUuid = new String(encodedBytes);
			contactUuid = contactUuid.trim();

			String inviteInfo = new String(this.inviteInfo);
			inviteInfo = inviteInfo.trim();

			message += rawNumber + "::" + contactUuid + "::" + inviteInfo;
		}
		ServerUrl inviteUrl = new ServerUrl(url);
		HttpTransport transport = GroupMemberPicker.getApp(this.picker).getTransport();
		// Sets the URL on the transport object shared through the application, not on a private
		// copy.
		transport.serverUrl = inviteUrl;
		HttpResponse2 responseFormatter;
		try {
			responseFormatter = transport.send(message);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			responseFormatter = null;
		} catch (IOException e) {
			e.printStackTrace();
			responseFormatter = null;
		}
		// A failed or blank answer reaches the runnable too, which shows the error toast.
		String inviteResult = responseFormatter == null ? null : responseFormatter.body;
		// Result handling touches views and toasts, so it is posted to the UI thread instead of
		// running on this background thread.
		picker.runOnUiThread(new InviteResultRunnable(this, inviteResult));
	}
}
