/*
 * Background thread that posts a JSON report to the server's /report endpoint through Apache
 * HttpClient. The object carries type 17, the report id as a decimal string in description, and
 * the user name when logged in or an empty string otherwise. A failed or non-200 response ends the
 * thread; a 200 body is read as UTF-8 and not used further.
 */
package unnamed;

import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReportSender extends Thread {

	private SixDegreezApplication application;
	private long reportId;
	
	public ReportSender(SixDegreezApplication app, long reportId) {
		
		this.application = app;
		this.reportId = reportId;
	}

	@Override
	public final void run() {

		super.run();
		
		String serverURL = this.application.getResources().getString(R.string.server_url) + "/report";
		
		JSONObject object = new JSONObject();
		
		StringEntity entity = null;
		
		//build payload
		try {
			
			object.put("type", 17);
			// The long id is sent as text, so 42 becomes "42".
			object.put("description", String.valueOf(this.reportId));
			
			// Whether the user is logged in decides the username field; a logged-out report still
			// sends the key with an empty value.
			if(SixDegreezApplication.getCacheHelper(this.application).isLoggedIn())
				object.put("username", SixDegreezApplication.getCacheHelper(this.application).getUsername());
			else
				object.put("username", "");
			
			 // StringEntity takes the serialized object, a JSON text with the type, description
			 // and username fields.
			 entity = new StringEntity(object.toString());
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		HttpClient client = new DefaultHttpClient();
		
        HttpPost post = new HttpPost(serverURL);
        
        // The JSON content type is set both on the entity and as a request header, and Accept asks
        // for JSON in return.
        entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
        
        post.setHeader("Accept", "application/json");
        post.setHeader("Content-type", "application/json");

        post.setEntity(entity);
        
        HttpResponse response = null;
        
        try {
            // execute blocks this thread until the server answers; protocol and I/O exceptions are
            // printed and leave response null.
            response = client.execute(post);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        // Both a null response and a status other than 200 end the thread here.
        if (response == null || response.getStatusLine().getStatusCode() != 200) {
			// error
			return;
		}
        
        try {
            
            String jsonStringResponse = null;
            
            HttpEntity entityResponse = response.getEntity();
            
            // The body is read with EntityUtils as UTF-8, which consumes the entity; read errors
            // are logged.
            jsonStringResponse = EntityUtils.toString(entityResponse, "UTF-8"); 
            
            BaseContacts.isBlank(jsonStringResponse);
        } catch (Exception exception) {
            Logger.error(exception.getMessage());
        }
	}
}
