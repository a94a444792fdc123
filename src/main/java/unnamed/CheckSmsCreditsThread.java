/*
 * Background thread that asks the broadcast server for SMS credit figures before a broadcast goes
 * out. It builds a CheckSMSCredits request in the same user::password::extra layout used for
 * broadcasts and sends it to /sync through the application's transport. It then splits the reply
 * with the picker's parseResponse and posts a SmsCreditsDialogRunnable to show the figures. Unlike
 * the broadcast thread, it posts nothing when the send fails or the reply is blank.
 */
package unnamed;

import co.selbera.sixdegrees.android.ContactListPicker;

import java.io.IOException;
import java.net.MalformedURLException;

public final class CheckSmsCreditsThread
	extends Thread
{
	ContactListPicker picker;
	private String extra = "";
	
	public CheckSmsCreditsThread(ContactListPicker picker, String extra)
	{
		super();
		this.picker = picker;
		this.extra = extra;
	}
	
    @Override
    public final void run()
    {
    	super.run();
    	
    	String requestBody = "";
    	
        String url =
			ContactListPicker.getApp(this.picker).getResources().getString
			(
				R.string.default_broadcast_server_url
			) + "/sync";
        
		// Both branches produce "CheckSMSCredits\r\n" followed by the encoded username, "::", the
		// encoded password, "::" and the trimmed extra. Only the encoder depends on the API level.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)  
		{
			// API 8 and above
			Base64Codec codec = new Base64Codec();
			requestBody = "CheckSMSCredits\r\n" +
					new String(codec.encode(
							ContactListPicker.getSettings(this.picker).getUsername().getBytes())).trim() +
					"::" +
					new String(codec.encode(
							ContactListPicker.getSettings(this.picker).getPassword().getBytes())).trim() +
					"::" +
					new String(this.extra).trim();
		}  
		else 
		{
			// Below API 8
			LegacyEncoder encoder = new LegacyEncoder();
			requestBody = "CheckSMSCredits\r\n" +
					new String(encoder.encode(
							ContactListPicker.getSettings(this.picker).getUsername().getBytes())).trim() +
					"::" +
					new String(encoder.encode(
							ContactListPicker.getSettings(this.picker).getPassword().getBytes())).trim() +
					"::" +
					new String(this.extra).trim();
		}
		
    	ServerUrl serverUrl = new ServerUrl(url);
    	HttpTransport transport =
			ContactListPicker.getApp(this.picker).getHelper();
    	transport.serverUrl = serverUrl;
    	HttpResponse2 response = null;
    	
    	try
    	{
    		response = transport.send(requestBody);
    	}
    	catch (MalformedURLException e)
    	{
    		e.printStackTrace();
    	}
    	catch (IOException e)
    	{
    		e.printStackTrace();
    	}

    	// A failed send or a blank reply returns silently, so no dialog appears and nothing here
    	// dismisses the picker's progress display.
    	if (response == null)
    		return;

    	String res = response.body;
    	
    	if (BaseContacts.isBlank(res))
    		return;
    	
    	// SmsCreditsDialogRunnable reads up to index 3 of this array on success and up to index 2
    	// otherwise, so parseResponse must yield enough fields.
    	String[] credits = this.picker.parseResponse(res);
    	
    	this.picker.runOnUiThread(new SmsCreditsDialogRunnable(this, credits));
    }

}
