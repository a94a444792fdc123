/*
 * AsyncTask that sends the user's profile to the server and stores the reply. The constructor
 * builds the payload via buildProfileXml; doInBackground sends it off the UI thread as an
 * UpdateUserProfileNew request and returns the response, which onPostExecute, on the UI thread,
 * either shows as an alert or decodes and caches as the new profile.
 */
package unnamed;

import android.os.AsyncTask;

import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.io.IOException;
import java.net.MalformedURLException;

public final class UpdateUserProfileTask extends AsyncTask {
	private SixDegreezApplication application;
	private String payload;
	/**
	 * With flag 0 the request is still sent, but onPostExecute ignores the reply.
	 */
	private int flag;
	 
    @Override
    protected final Object doInBackground(Object... arg0) {
    	return this.sendRequest();
    }
 
    @Override
    protected final void onPostExecute(Object result) {
    	
    	HttpResponse2 response = (HttpResponse2) result;
		
    	if (response == null || flag == 0)
			return;

		String responseBody = response.body;

		// A body containing "Warning" is broadcast as an alert titled with the failure string,
		// using the raw body as its message.
		if (!BaseContacts.isBlank(responseBody) && responseBody.contains("Warning")) {
			//show alert
			String title = this.application.getResources().getString(R.string.update_user_profile_failure);
			this.application.getResources().getString(R.string.ok);
			this.application.getResources().getString(R.string.update_profile_warning);
			this.application.broadcastAlert(title, responseBody);
		} else if (!BaseContacts.isBlank(responseBody) && !BaseContacts.isBlank(responseBody)) {
			// Any other non-blank body is decoded with Base642 and the decoded text stored in the
			// cache helper; contactsChanged is set, and saveProfileVcard receives the
			// still-encoded body.
			String parsedText = new String(Base642.decode(responseBody.getBytes()));

			SixDegreezApplication.getCacheHelper(this.application).store(parsedText);
			
			this.application.contactsChanged = true;

			this.application.saveProfileVcard(responseBody);
		}
		
    }

    public UpdateUserProfileTask(SixDegreezApplication pApplication, String firstName, String lastName, String imagePath, int flag) {
    	
    	this.application = pApplication;
    	this.flag = flag;
    	// The payload is built at construction from the given names, image path and flag, so it is
    	// fixed before execute runs.
    	this.payload = application.buildProfileXml(firstName, lastName, imagePath, flag);
    }
     
    private HttpResponse2 sendRequest() {
    	
    	HttpResponse2 response = null;
    	
    	String requestBody;
    	
		 // A blank payload skips the request and returns null, which onPostExecute treats as
		 // nothing to do.
		 if (!BaseContacts.isBlank(this.payload)) {
    		 
	    	 String serverURL = this.application.getResources().getString(R.string.server_url) + "/sync";
		
	         // Unlike the sync threads, the user name is sent trimmed and unencoded with no
	         // password, followed by "::" and the trimmed payload.
	         requestBody = "UpdateUserProfileNew\r\n" + 
	        		 	SixDegreezApplication.getCacheHelper(this.application).getUsername().trim() +
	         			"::" +
	         			(new String(this.payload)).trim();
	         
	         ServerUrl url = new ServerUrl(serverURL);
	         HttpHelper helper = this.application.getHelper();
	         helper.serverUrl = url;
	         
	         try {
	        	 // Exceptions are printed and leave response null, which reaches onPostExecute the
	        	 // same way as a blank payload.
	        	 response = helper.send(requestBody);
	         }catch(MalformedURLException payLoadException) {
	        	 payLoadException.printStackTrace();
	         } catch(IOException ioException) {
	        	 ioException.printStackTrace();
	         }
		 }
		 
		 return response;
    }
}
