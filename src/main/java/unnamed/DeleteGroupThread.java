/*
 * Background thread that deletes a group on the broadcast server and, on success, removes the
 * group and its members locally and closes the ChatMembers screen. The request carries an encoded
 * block holding the credential header followed by the group id. If the screen was opened from a
 * notification, it first starts the main activity chosen by the stored launch type. Every path,
 * including failed sends and blank replies, ends by posting DeleteGroupDoneRunnable so the
 * progress display is hidden.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;

import co.selbera.sixdegrees.android.ChatMembers;
import co.selbera.sixdegrees.android.ContactsActivityAlias;
import co.selbera.sixdegrees.android.MainActivityStore;

import java.io.IOException;
import java.net.MalformedURLException;

public final class DeleteGroupThread
	extends Thread
{
	/**
	 * Package-visible so DeleteGroupDoneRunnable can reach the screen.
	 */
	ChatMembers members;
	private String groupId;
	
	public DeleteGroupThread(ChatMembers members, String groupId)
	{
		super();
		this.members = members;
		this.groupId = groupId;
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
        
        String header = "UserName:" +
			ChatMembers.getUser(this.members).getUsername() + "\r\nPassword:" +
			ChatMembers.getUser(this.members).getPassword() + "\r\n";

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)  
		{
			// API 8 and above
			Base64Codec codec = new Base64Codec();
			// The encoded block is the header followed directly by the group id, for example
			// "UserName:a\r\nPassword:b\r\n42" for user a, password b and group 42.
			requestBody = "DeleteGroup\r\n"
				+ new String(codec.encode((header + this.groupId).getBytes())).trim();
		}  
		else 
		{
			// Below API 8
			LegacyEncoder encoder = new LegacyEncoder();
			requestBody = "DeleteGroup\r\n"
				+ new String(encoder.encode((header + this.groupId).getBytes())).trim();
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

    	// Each early return still posts the done runnable; without it the progress display would
    	// stay up after a failure.
    	if (response == null)
    	{
    		this.members.runOnUiThread(new DeleteGroupDoneRunnable(this));
    		return;
    	}

    	String replyBody = response.body;
    	
    	if (BaseContacts.isBlank(replyBody))
    	{
    		this.members.runOnUiThread(new DeleteGroupDoneRunnable(this));
    		return;
    	}
    	
    	// Local data is removed only when the reply contains "true"; any other reply leaves it
    	// unchanged and only hides progress.
    	if (replyBody.contains("true"))
		{
			ChatMembers.getApp(this.members).deleteGroup(this.groupId);
			ChatMembers.getApp(this.members).deleteGroupMembers(this.groupId);
			
			if (ChatMembers.getFromNotification(this.members))
			{
				SharedPreferences prefs = this.members.getSharedPreferences
				(
					"co.selbera.sixdegreez",
					0
				);
				// A missing launch type defaults to "Store". The comparison ignores case, so
				// "store" also matches, and any other value picks ContactsActivityAlias.
				String launchType = prefs.getString
				(
					"currentLaunchType",
					"Store"
				);

				if (launchType.equalsIgnoreCase("Store"))
				{
					// Store version
					Intent i = new Intent(this.members, MainActivityStore.class);
					// REORDER_TO_FRONT brings an existing instance of the target activity forward
					// instead of stacking a new one, and the extra marks the launch with
					// FROM_NOTIFICATION set to true.
					i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					i.putExtra("FROM_NOTIFICATION", true);
					this.members.startActivity(i);
				}
				else
				{
					Intent i = new Intent(this.members, ContactsActivityAlias.class);
					i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					i.putExtra("FROM_NOTIFICATION", true);
					this.members.startActivity(i);				
				}
			}

			// The screen closes after any relaunch, so the next activity has already been started
			// when it goes away.
			this.members.finish();
			this.members.overridePendingTransition
			(
				R.anim.slide_in_right,
				R.anim.slide_out_left
			);
			
			ChatMembers.runOnUi(this.members);
		}
		
		this.members.runOnUiThread(new DeleteGroupDoneRunnable(this));
    }
}
