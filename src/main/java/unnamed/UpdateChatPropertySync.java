/*
 * Background thread that sends a chat property change to /sync as an UpdateChatProperty request.
 * The credentials are encoded one by one and joined with the trimmed, unencoded property by "::".
 * On a 200 reply every registered handler receives message 3; on failure no handler is told.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.io.IOException;
import java.net.MalformedURLException;

public final class UpdateChatPropertySync extends Thread {

	private SixDegreezApplication application;
	private String chatProperty = "";
	
	
	public UpdateChatPropertySync(SixDegreezApplication application, String chatProperty) {
		this.application = application;
		this.chatProperty = chatProperty;
	}
	
	@Override
	public final void run() {

		super.run();
        
        String requestBody;
        
        String serverURL = this.application.getResources().getString(R.string.server_url) + "/sync";
        
        int androidOS = Build.VERSION.SDK_INT;
        
        if(androidOS >= android.os.Build.VERSION_CODES.FROYO) {
        	Base64Codec encoder = new Base64Codec();
        	
        	// For property "p" the body is "UpdateChatProperty", CRLF, then
        	// enc(user)::enc(password)::p, each encoder result trimmed.
        	requestBody = "UpdateChatProperty\r\n" + 
        					new String(encoder.encode(SixDegreezApplication.getCacheHelper(this.application).getUsername().getBytes())).trim() + 
        					"::" + 
        					new String(encoder.encode(SixDegreezApplication.getCacheHelper(this.application).getPassword().getBytes())).trim() +
        					"::" + 
        					(new String(this.chatProperty)).trim();
		}else {
			// Below FROYO the same layout is built with LegacyEncoder.
			LegacyEncoder encoder = new LegacyEncoder();
	        	
	       	requestBody = "UpdateChatProperty\r\n" + 
	       					new String(encoder.encode(SixDegreezApplication.getCacheHelper(this.application).getUsername().getBytes())).trim() + 
	       					"::" + 
	       					new String(encoder.encode(SixDegreezApplication.getCacheHelper(this.application).getPassword().getBytes())).trim() + 
	       					"::" + 
	       					(new String(this.chatProperty)).trim();
		}

        ServerUrl url = new ServerUrl(serverURL);
        HttpHelper helper = this.application.getHelper();
        // The application's shared helper gets the /sync URL before send uses it.
        helper.serverUrl = url;

        HttpResponse2 response = null;
        
        try {
        	response = helper.send(requestBody);
        }catch(MalformedURLException payLoadException) {
        	Logger.error("Exception" + payLoadException.getMessage()); 
        } catch(IOException ioException) {
        	Logger.error("Exception" + ioException.getMessage()); 
        }
        
        // A null response, meaning send threw, and a non-200 status both return before any handler
        // is notified.
        if(response == null || response.statusCode != 200) {
            //error
            return;
        }
     
        try {
            String responseBody = response.body;
            
            BaseContacts.isBlank(responseBody);
    		
    		// The handler map is read again for each key; keys mapping to null are skipped, and
    		// each live handler gets its own message 3 from obtainMessage.
    		for(String key : SixDegreezApplication.getHandlers(this.application).keySet()){

    			final Handler handler = SixDegreezApplication.getHandlers(this.application).get(key);
    			if(handler != null){
    				Message msg = handler.obtainMessage(3);
    				
    				handler.sendMessage(msg);
    			}
    		}
        } catch (Exception exception) {
            // An exception while notifying stops the loop, so handlers later in the map get no
            // message.
            Logger.error(exception.getMessage());
        }
	}
}
