/*
 * Reads two FQL result sets from a Graph response and turns each row of the first into a
 * SocialProfileData, with its verified flag taken from the matching row of the second. It writes
 * them to the content provider in one batch. It first resolves each key to a unique contact id and
 * then fetches local ids per contact id, skipping keys with no matching contact. Any exception
 * aborts the run and is only logged.
 */
package unnamed;

import android.content.ContentProviderOperation;

import co.selbera.sixdegrees.android.SixDegreezApplication;

import com.facebook.model.GraphObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SimpleContactSyncTask implements Runnable {
	private SixDegreezApplication application;
	private final GraphObject graphObject;
   
    public SimpleContactSyncTask(SixDegreezApplication sixApp, GraphObject graphObject) {
        this.application = sixApp;
        this.graphObject = graphObject;
    }
    
    @Override
    public final void run() {
                 
		// Convert the graph object to json object
	   	JSONObject jObject = graphObject.getInnerJSONObject();
	    	 
	   	try { 
	   		JSONArray jArray = jObject.getJSONArray("data");
	
	   		// Extract the query results
	   	  	if (null != jArray && jArray.length() > 0) { 
	   	  		
	   	  		//  Retrieve all the contacts for the profile info
				JSONArray results = ((JSONObject) jArray.get(0)).getJSONArray("fql_result_set"); 
			   	JSONArray results2 = ((JSONObject) jArray.get(1)).getJSONArray("fql_result_set");
			   	
			   	HashMap <String, SocialProfileData>contactMap = new HashMap<String, SocialProfileData>();
				   
			   	if(results.length() > 0) { 			
	   	  			for (int j = 0; j < results.length(); j++) { 
				    	// Construct the profile data object
				    	SocialProfileData profileData = new SocialProfileData();
				    	   
				    	// Extract the data from the json
				    	JSONObject jObj = (JSONObject)results.get(j);			    			    
				    	
				    	// opt lets a missing uid, name or username be skipped instead of throwing.
				    	// The uid goes to setFirstName, the name to setEmail and the username to
				    	// setId.
				    	if(jObj.opt("uid") != null) {
			    			profileData.setFirstName(jObj.get("uid").toString());
			    		}
						if(jObj.opt("name") != null){
			    			profileData.setEmail(jObj.get("name").toString());
			    		}
			    		
						if(jObj.opt("username") != null){
							profileData.setId(jObj.get("username").toString());
						}
						
						// Is the contact silhouette
					    boolean bContactSilhouette = Boolean.valueOf(((JSONObject) results2.get(j)).getBoolean("is_silhouette"));
					    
					    if(bContactSilhouette) {
					    	 profileData.setVerified(false);
					    }
					    else {
					    	 profileData.setVerified(true);
					    }						    
					    // The map is keyed by the value set through setEmail, which is the name. A
					    // later row with the same key replaces the earlier one.
					    contactMap.put(profileData.getEmail(), profileData);												    		
	   	  			} // for ends
	   	  					    		
					ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();			    		 
					ArrayList<String> keyList = new ArrayList<String>(contactMap.keySet());
					
					// Two lookups run in order: key to unique contact id, then those ids to local
					// id lists. For example, key Ann Li maps to id 42, and 42 maps to a list of
					// local ids; both maps are then passed to buildFacebookUpdateByContactId.
					HashMap<String, String> lookupMap = application.getUniqueContactIdsByName(keyList);
					
					Collection<String> contactIdList = lookupMap.values();
				    ArrayList<String> contactIds = new ArrayList<String>(contactIdList);
				    HashMap<String, ArrayList<String>> map = application.getLuidsByUniqueContactId(contactIds); 
				    
					for(String key: contactMap.keySet()) {				
						if(key != null ) {						
							String id = lookupMap.get(key);
							SocialProfileData data = contactMap.get(key);
							// Keys without a unique contact id get no operation, so rows that
							// match no local contact are left out of the batch.
							if(data != null && id != null) {
								ContentProviderOperation operation = application.buildFacebookUpdateByContactId(id, data, map);
								operationList.add(operation);
			    		    }	
						}			
					}					
				
					application.getContentResolver().applyBatch("co.selbera.sixdegrees.contentprovider", operationList);
					// Listeners are notified only after the whole batch has been applied without
					// an exception.
					application.notifyContactsChanged2();
	   	  				
	   	  	    } // if - contacts
		    } 		
	   	} catch (Exception e) {
	   		Logger.logError(e.getMessage());
	   	} 
	     
	   	
	}
}
