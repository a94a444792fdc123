/*
 * Background thread that sends one contact-sharing request to the server's "/sync" endpoint for a
 * contact id string (one id, or several joined by "::"), then reports the outcome through
 * MutualContactsScreen.showMessage. The body is a plain "RequestContactSharing" line followed by
 * an encoded block of the stored login name, password, ids and a fixed marker. It reuses the
 * application's shared HttpTransport, setting its server URL just before sending.
 */
package unnamed;

import android.os.Build;

import co.selbera.sixdegrees.android.MutualContactsScreen;
import co.selbera.sixdegrees.android.R;

import java.io.IOException;
import java.net.MalformedURLException;

//thread that is responsible for sending a RequestContactSharing request for the specified contacts
public final class ContactSyncThread3
extends Thread
{

	private MutualContactsScreen screen;
	private String contactIds;

	public ContactSyncThread3(MutualContactsScreen screen, String s)
	{
		super();
		contactIds = "";
		this.screen = screen;
		contactIds = s;
	}
	
	@Override
	public final void run() {
		super.run();

		// Without a network the error message is shown and nothing is sent.
		if(!MutualContactsScreen.getApp(screen).isNetworkAvailable())
		{
			MutualContactsScreen.showMessage(screen, screen.getResources().getString(R.string.common_internet_err_str7));
		}
		else
		{
			String loginUrl = (new StringBuilder()).append(MutualContactsScreen.getApp(screen).getResources().getString(R.string.common_server_uri)).append("/sync").toString();

			int sdkVersion = Build.VERSION.SDK_INT;
			String message = "";
			// Both branches encode the same text and differ only in encoder: SDK 8 and above use
			// Base64Codec, older ones LegacyEncoder. For ids "a::b" the text is "UserName:" +
			// name, CRLF, "Password:" + password, CRLF, "a::b", CRLF, "inside".
			if(sdkVersion >= 8)
			{
				Base64Codec base64codec = new Base64Codec();
				message = "UserName:" + MutualContactsScreen.getApp(screen).getSessionHelper().getUserName() + "\r\nPassword:" + MutualContactsScreen.getApp(screen).getSessionHelper().getPassword() + "\r\n" + contactIds + "\r\n" + "inside";
				byte abyte0[] = base64codec.encode(message.getBytes());
				message = (new StringBuilder()).append("RequestContactSharing\r\n").append(new String(abyte0)).toString();
			} 
			else
			{
				LegacyEncoder legacyEncoder = new LegacyEncoder();
				message = "UserName:" + MutualContactsScreen.getApp(screen).getSessionHelper().getUserName() + "\r\nPassword:" + MutualContactsScreen.getApp(screen).getSessionHelper().getPassword() + "\r\n" + contactIds + "\r\n" + "inside";
				byte[] abyte2 = legacyEncoder.encode(message.getBytes());
				message = (new StringBuilder()).append("RequestContactSharing\r\n").append(new String(abyte2)).toString();
			}  

			HttpResponse2 response = null;
			ServerUrl url = new ServerUrl(loginUrl);
			
			HttpTransport httpTransport = MutualContactsScreen.getApp(screen).getHelper();
			// The transport comes from the application, so its URL is whatever was last assigned;
			// it is set here right before send.
			httpTransport.serverUrl = url;
			
	        try
	        {
	        	response = httpTransport.send(message);
	        }
	        catch(MalformedURLException e)
	        {
	        	response = null;
	        	e.printStackTrace();
	        }
	        catch(IOException e)
	        {
	        	response = null;
	        	e.printStackTrace();
	        }
			
			//a null response means the request could not be sent
			if(response != null && response.statusCode == 200)
			{
				MutualContactsScreen.showMessage(screen, screen.getResources().getString(R.string.common_server_uri_err5));
			}
			else
			{
				MutualContactsScreen.showMessage(screen, null);
			}
		}
	}
}
