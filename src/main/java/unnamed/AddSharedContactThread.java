/*
 * Runs on its own thread to send one contact's first and last name and a shared flag to the
 * server's sync endpoint. After the send it notifies every registered UI handler, and on an HTTP
 * 200 reply it starts an address book sync. The request body is a command header line followed by
 * an encoded block holding the session credentials and contact fields. The transport returned by
 * the application is repointed at the sync URL before sending, so its serverUrl stays changed
 * after this thread ends.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public final class AddSharedContactThread extends Thread {
   	private SixDegreezApplication application;
       
	private String contactFirstName;
	private String contactLastName;
    private boolean isShared = false;
    
	public AddSharedContactThread(SixDegreezApplication app, String firstName, String lastName, boolean isShare) {
		super();
		application = app;		
		contactFirstName = firstName;
		contactLastName = lastName;
		isShared = isShare;
		
	}

	@Override
	public final void run() {
		super.run();
		// The encoded payload is appended directly after this header's CRLF, so the header must
		// end with it.
		String statusMsg = "AddSharedContact\r\n";
		HashMap<String, Handler> handlerMap = null; 
		
		HttpResponse2 response = null;	
		String serverUrlString = application.getResources().getString(R.string.user_signup);
		serverUrlString = serverUrlString.concat("/sync");			
	    int androidVersion = Build.VERSION.SDK_INT;
		    
	    // Payload lines are CRLF-separated, with no separator after the flag: user ann, password
	    // pw, contact Bo Li, shared true gives UserName:ann\r\nPassword:pw\r\nBo\r\nLi\r\ntrue.
	    StringBuilder buffer = new StringBuilder();
	    buffer.append("UserName:").append(application.getSessionHelper().getUserName() + "\r\n");	    
	    buffer.append("Password:").append(application.getSessionHelper().getPassword() + "\r\n");
	    buffer.append(contactFirstName + "\r\n");
	    buffer.append(contactLastName + "\r\n");
	    buffer.append(isShared);
		    		    
		// API level 8 or newer uses Base64Codec and older levels use LegacyEncoder. Both turn the
		// result into a String with the platform default charset and append it to the header.
		if(androidVersion >= 8) {
			 Base64Codec base64Encoder = new Base64Codec();
		     byte [] encBytes = base64Encoder.encode(buffer.toString().getBytes());
		    			   
		     String encMsg = new String(encBytes);
		     statusMsg = statusMsg + encMsg;
		}
		else {   	    		        	
		    	LegacyEncoder base64Encoder = new LegacyEncoder();
			    byte [] encBytes = base64Encoder.encode(buffer.toString().getBytes());
			    		    			   
	    		String encMsg = new String(encBytes);
	    		statusMsg = statusMsg + encMsg;
		}
	
		// A malformed URL or I/O failure is only logged. The response stays null, so the thread
		// still notifies handlers and then takes the error branch below.
		try {
			ServerUrl url = new ServerUrl(serverUrlString);
	    	HttpTransport helper = application.getHelper();
	    	helper.serverUrl = url;
	    	response = helper.send(statusMsg);
		} catch (MalformedURLException e) {
			Logger.logError("Exception" + e.getMessage());     			
		} catch (IOException e) {
			Logger.logError("Exception" + e.getMessage());
		} 
		    
		// send message 18 to every registered handler
		handlerMap = SixDegreezApplication.getHandlers(application);
    	// Handlers hear from this thread before the status is checked, on success and on failure
    	// alike. Null entries in the map are skipped.
    	Set<String> keys = handlerMap.keySet();
    	Iterator<String> it = keys.iterator();
    			    	
    	while(it.hasNext()) {
    		String key = it.next();
    		Handler handler = handlerMap.get(key);
    	
    		if(handler != null) {
    			
    			Message msg = handler.obtainMessage(18);
    			handler.sendMessage(msg);
    		}
    	}
    			    		
		// Only a non-null response with status 200 starts the address book sync. Any other status,
		// or a failed send, only logs.
		if(response != null && response.statusCode == 200) {
			application.startAddressBookSync(); 
		}
		else {
			Logger.logMessage("AddSharedContact - error");
		}
	}
}
