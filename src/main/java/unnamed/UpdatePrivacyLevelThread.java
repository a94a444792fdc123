/*
 * Sends a new privacy level to the sync endpoint on a background thread. On a true reply it stores
 * the level in the user session as an integer, then saves the shared profile and posts
 * RefreshFragmentRunnable to update the toggles. The request is a command header plus encoded
 * credentials, with the level string as the last payload line.
 */
package unnamed;

import android.os.Build;

import java.io.IOException;
import java.net.MalformedURLException;

final class UpdatePrivacyLevelThread extends Thread {
	HomeFragment fragment;
	/**
	 * Set only by a 200 reply whose body equals true, ignoring case. Any other reply leaves it at
	 * its initial false.
	 */
	private Boolean success = false;
	private String privacyLevel;
	
	public UpdatePrivacyLevelThread(HomeFragment homeFragment, String priv) {
		super();
		this.fragment = homeFragment;
		this.privacyLevel = priv;
	}
	
	@Override
	public final void run() {
		super.run();
		
		String msg; 
		
		HttpResponse2 response = null;
		
		HttpTransport helper;		
				
		String statusMsg = "UpdatePrivacyLevel\r\n";
		String serverUrlString = fragment.getResources().getString(R.string.user_signup);		
		
		serverUrlString = serverUrlString.concat("/sync");			
	    int androidVersion = Build.VERSION.SDK_INT;
		    
	    StringBuilder buffer = new StringBuilder();
	    buffer.append("UserName:").append(this.fragment.getUserSession().getUserName() + "\r\n");	    
	    buffer.append("Password:").append(this.fragment.getUserSession().getPassword() + "\r\n");	    
	    // The level is sent as given, so 2 makes the payload end in \r\n2.
	    buffer.append(privacyLevel);
	    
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
			    			}	    			    			
			    		}
			    		catch(Exception e) {
			    			Logger.logError(e.getMessage());
			    		}
			 }	
		}
		
		// update privacy settings
		if(success) { 			
			// Integer.valueOf throws NumberFormatException if the level is not a decimal integer.
			// This line is outside any try, so the thread would end before saving or refreshing.
			this.fragment.getUserSession().setPrivacyLevel(Integer.valueOf(privacyLevel));
		}
		
		fragment.getApp().saveSharedProfile();
	
		// The refresh is posted only while the fragment has an activity and is attached.
		if(this.fragment.getActivity() != null && this.fragment.isAdded()) {			
			this.fragment.getActivity().runOnUiThread(new RefreshFragmentRunnable(this));			
		}
	}
}
