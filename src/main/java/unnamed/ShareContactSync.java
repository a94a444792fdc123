/*
 * Background thread that shares contact data with the server, or defers it when offline. With no
 * network it only calls saveShareContacts; otherwise it posts a ShareContact request to /sync and
 * passes a non-blank 200 reply to parseStatusXml. Unlike the CRLF-block requests, user name and
 * password are encoded separately and joined with the contact data by "::".
 */
package unnamed;

import android.os.Build;

import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.io.IOException;
import java.net.MalformedURLException;

public final class ShareContactSync extends Thread {

	private SixDegreezApplication application;
	private String contactData = "";
	
	public ShareContactSync(SixDegreezApplication application, String pContactData) {
		
		this.application = application;
		this.contactData = pContactData;
	}
	
	@Override
	public final void run() {
		
        super.run();
        
        // Network availability is checked once, before the request is built. The offline path
        // sends nothing, and saveShareContacts receives no argument, so it works from state the
        // application holds.
        if (!this.application.isNetworkAvailable()) {
    		this.application.saveShareContacts();
    	} else {
    		
			String requestBody;
			
	        String serverURL = this.application.getResources().getString(R.string.server_url) + "/sync";
			
	        int androidOS = Build.VERSION.SDK_INT;
	
	        if(androidOS >= android.os.Build.VERSION_CODES.FROYO) {
	        	Base64Codec encoder = new Base64Codec();
	        	
	        	// Body layout: "ShareContact", CRLF, encoded user name, "::", encoded password,
	        	// "::", then the contact data trimmed but not encoded; each encoder output is
	        	// trimmed of leading and trailing whitespace.
	        	requestBody = "ShareContact\r\n" + 
	        					new String(encoder.encode(SixDegreezApplication.getCacheHelper(this.application).getUsername().getBytes())).trim() + 
	        					"::" + 
	        					new String(encoder.encode(SixDegreezApplication.getCacheHelper(this.application).getPassword().getBytes())).trim() + 
	        					"::" + 
	        					(new String(this.contactData)).trim();
			}else {
				// Before FROYO, LegacyEncoder encodes the two credentials; the layout matches the
				// branch above.
				LegacyEncoder encoder = new LegacyEncoder();
		        	
		       	requestBody = "ShareContact\r\n" + 
		       					new String(encoder.encode(SixDegreezApplication.getCacheHelper(this.application).getUsername().getBytes())).trim() + 
		       					"::" + 
		       					new String(encoder.encode(SixDegreezApplication.getCacheHelper(this.application).getPassword().getBytes())).trim() +  
		       					"::" + 
		       					(new String(this.contactData)).trim();
			}
	
	        ServerUrl url = new ServerUrl(serverURL);
	        HttpHelper helper = this.application.getHelper();
	        // The URL is set on the application's helper just before send, which uses it.
	        helper.serverUrl = url;
	
	        HttpResponse2 response = null;
	        
	        try {
	        	response = helper.send(requestBody);
	        }catch(MalformedURLException payLoadException) {
	        	Logger.error("Exception" + payLoadException.getMessage()); 
	        } catch(IOException ioException) {
	        	Logger.error("Exception" + ioException.getMessage()); 
	        }
	        
	        // A null response (send threw) or any non-200 status ends the thread without parsing.
	        if(response == null || response.statusCode != 200) {
	            //error
	            return;
	        }
	     
	        try {
	            String responseBody = response.body;
	            
	            if(BaseContacts.isBlank(responseBody)) {
	                return;
	            }
	            
	            // Only a non-blank body reaches parseStatusXml; its exceptions are logged.
	            this.application.parseStatusXml(responseBody);
	        } catch (Exception exception) {
	            Logger.error(exception.getMessage());
	        }
    	}
	}
}
