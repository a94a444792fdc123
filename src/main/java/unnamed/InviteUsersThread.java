/*
 * Background thread that sends the picker's selected users to the server as an UpdateTrustList
 * command, then hands the response to InviteUsersFinisher on the UI thread. It follows the same
 * payload, encoding and POST steps as BlockUsersThread. Only the command name and a debug log of
 * the user list differ.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import co.selbera.sixdegrees.R;
import co.selbera.sixdegrees.android.BlockListPicker;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

public final class InviteUsersThread extends Thread {

	BlockListPicker picker;

	/**
	 * Must be non-null, because run calls isEmpty on it.
	 */
	private ArrayList<String> users = null;
	
	/**
	 * Constructor to accept and set contacts list to process.
	 * @param main
	 * @param users
	 */
	public InviteUsersThread(BlockListPicker main, ArrayList<String> users) {
		super();
		
		this.picker = main;
		this.users = users;
	}

	@Override
	public final void run() {
		super.run();
		
		String url = BlockListPicker.getAppOf(picker).getResources().getString(R.string.mail_server).concat("/sync");
		String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);		
		
		String usersStr = "";
		// An empty list becomes a lone comma, so the last payload line is never empty. Users x, y
		// and z give x,y,z.
		if (!users.isEmpty()) {
			usersStr = TextUtils.join(",", users);
		} else {
			usersStr = ",";
		}
		String message = "";
		String payLoad = "";
		// The lines are user name, password, device info and then the user list, separated by
		// CRLF.
		payLoad += "UserName:"+BlockListPicker.getModelOf(picker).getUserName()+"\r\n";
		payLoad += "Password:"+BlockListPicker.getModelOf(picker).getPassword()+"\r\n";
		payLoad += BlockListPicker.getAppOf(picker).getDeviceInfo() + "\r\n" + usersStr;
		
		// SDK 8 and above use ByteEncoder, and earlier releases use LegacyByteEncoder. Either
		// result follows the command line.
		if (Integer.valueOf(sdkVersion).intValue() >= 8) {
			ByteEncoder encoder = new ByteEncoder();
			byte[] data = payLoad.getBytes();
			String body = new String(encoder.encode(data));
			
			message = "UpdateTrustList\r\n" + body;
		} else {
			LegacyByteEncoder encoder = new LegacyByteEncoder();
			byte[] data = payLoad.getBytes();
			String body = new String(encoder.encode(data));
			
			message = "UpdateTrustList\r\n" + body;					
		}
		
		Logger.debug("Invite users Details : " + usersStr);
		
		HttpPostTarget target = new HttpPostTarget(url);
		HttpClient2 client = BlockListPicker.getAppOf(picker).getHttpClient();
		client.serverUrl = target;
		HttpResponse2 response = null;
		// Exceptions are printed and leave response null. The finisher is posted either way, so
		// the picker always closes.
		try {
			response = client.post(message);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		picker.runOnUiThread(new InviteUsersFinisher(this,response));
	
	}
}
