/*
 * Sends the profile's public or private sharing choice to the sync endpoint on a background thread
 * and records whether the server answered true. It then saves the shared profile and posts
 * UpdatePrivacyViewRunnable to redraw the privacy controls. The request uses the same format as
 * the other sync threads: a command header plus encoded credentials, with the flag as the last
 * payload line.
 */
package unnamed;

import android.os.Build;

import java.io.IOException;
import java.net.MalformedURLException;

final class ShareUserProfileThread extends Thread {
	HomeFragment fragment;
	
	private boolean isPublic = true;
	/**
	 * Starts false and becomes true only on a 200 reply whose body equals true, ignoring case.
	 */
	private boolean success = false;

	public ShareUserProfileThread(HomeFragment homeFragment, boolean isPublic) {
		super();
		this.fragment = homeFragment;
		this.isPublic = isPublic;
	}
	
	@Override
	public final void run() {
		super.run();
		
		String msg; 
		
		HttpResponse2 response = null;
		
		HttpTransport helper;
				
		String statusMsg = "ShareUserProfile\r\n";
		String serverUrlString = fragment.getResources().getString(R.string.user_signup);		
		
		serverUrlString = serverUrlString.concat("/sync");			
	    int androidVersion = Build.VERSION.SDK_INT;
		    
	    StringBuilder buffer = new StringBuilder();
	    buffer.append("UserName:").append(fragment.getUserSession().getUserName() + "\r\n");	    
	    buffer.append("Password:").append(fragment.getUserSession().getPassword() + "\r\n");	    
	    // The flag is appended as text, so a public choice makes the payload
	    // UserName:ann\r\nPassword:pw\r\ntrue for user ann with password pw.
	    buffer.append(isPublic);
	    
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
	
		// On a URL or I/O failure the response stays null and success stays false. The profile is
		// still saved and the view is still refreshed below.
		try {
			ServerUrl url = new ServerUrl(serverUrlString);
	    	helper = this.fragment.getApp().getHelper();
	    	helper.serverUrl = url;
	    	response = helper.send(statusMsg);
		} catch (MalformedURLException e) {
			Logger.logError("Exception" + e.getMessage());     			
		} catch (IOException e) {
			Logger.logError("Exception" + e.getMessage());
		} 
			
		if(response != null) {
			if(response.statusCode == 200) {					 				
			    		msg = response.body;	    			    			
			    		try {
			    			if(!BaseContacts.isBlank(msg)) {	    				
			    				if(msg.equalsIgnoreCase("true")) {
			    					success = true;	    					
			    				}
			    				else
			    					success = false;
			    			}	    			    			
			    		}
			    		catch(Exception e) {
			    			Logger.logError(e.getMessage());
			    		}
			 }	
		}
		
		// update privacy settings
		if(success) { 			
			// On success, contact sync is enabled exactly when the session is not public. The
			// session's own isPublic value is read here, not the flag that was sent.
			fragment.getUserSession().setContactsSyncEnabled(!this.fragment.getUserSession().isPublic());
		}
		
		// Saved whether or not the request succeeded.
		fragment.getApp().saveSharedProfile();
	
		// Only the activity's presence is checked before posting here; the fragment's isAdded
		// state is not.
		if(fragment.getActivity() != null) {			
			fragment.getActivity().runOnUiThread(new UpdatePrivacyViewRunnable(this));			
		}
	}
}
