/*
 * Background thread that asks the broadcast server to remove one member from a group, then hands
 * the reply to a DeleteGroupMemberDoneRunnable on the UI thread. The credentials travel inside the
 * encoded payload as header lines, followed by the group id and member id. A fresh HttpTransport
 * is created for each request.
 */
package unnamed;

import co.selbera.sixdegrees.android.ChatMembers;

import java.io.IOException;
import java.net.MalformedURLException;

public final class DeleteGroupMemberThread
	extends Thread
{
	ChatMembers members;
	/**
	 * memberId and groupId are package-visible because the done runnable uses them to update local
	 * data.
	 */
	String memberId;
	String groupId;
	
	public DeleteGroupMemberThread(ChatMembers members, String groupId, String memberId)
	{
		super();
		this.members = members;
		this.groupId = groupId;
		this.memberId = memberId;
	}
	
    @Override
    public final void run()
    {
    	String requestBody = "";
    	
        String url =
			ChatMembers.getApp(this.members).getResources().getString
			(
				R.string.default_broadcast_server_url
			) + "/sync";
        
        // The header is "UserName:<name>\r\nPassword:<password>\r\n". The group id and member id
        // follow, separated by "\r\n", and the whole block is encoded as one unit.
        String header = "UserName:" +
			ChatMembers.getUser(this.members).getUsername() + "\r\nPassword:" +
			ChatMembers.getUser(this.members).getPassword() + "\r\n";

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)  
		{
			// API 8 and above
			Base64Codec codec = new Base64Codec();
			requestBody = "DeleteGroupMember\r\n" +
					new String(codec.encode((header + this.groupId + "\r\n" + memberId).getBytes())).trim();
		}  
		else 
		{
			// Below API 8
			LegacyEncoder encoder = new LegacyEncoder();
			requestBody = "DeleteGroupMember\r\n" +
					new String(encoder.encode((header + this.groupId + "\r\n" + memberId).getBytes())).trim();
		}
		
    	ServerUrl serverUrl = new ServerUrl(url);
    	HttpTransport transport = new HttpTransport();
    	transport.serverUrl = serverUrl;
    	HttpResponse2 response = null;
    	
    	try
    	{
    		response = transport.send(requestBody);
    	}
    	catch (MalformedURLException e)
    	{
			Logger.error(e.getMessage());
    	}
    	catch (IOException e)
    	{
			Logger.error(e.getMessage());
    	}

    	// Send errors are logged and leave response null, which the runnable treats as a silent
    	// failure. It is still posted so progress gets hidden.
    	String replyBody = response == null ? null : response.body;
    	
    	this.members.runOnUiThread
		(
			new DeleteGroupMemberDoneRunnable(this, replyBody)
		);
    }
}
