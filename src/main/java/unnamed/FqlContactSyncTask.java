/*
 * Parses a multi-query Graph response holding two FQL result sets and builds one SocialProfileData
 * per row of the first set. It writes them as one batch of content provider updates matched to
 * local contacts by key. Row j of the second set supplies the is_silhouette flag for row j of the
 * first, so both sets must be in the same order and the second must be at least as long. After the
 * batch is applied it notifies contact listeners and revalidates the session. Any exception aborts
 * the whole run, and the outer catch only logs it.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.util.Log;

import co.selbera.sixdegrees.android.SixDegreezApplication;

import com.facebook.model.GraphObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FqlContactSyncTask implements Runnable {
	private SixDegreezApplication application;
	private final GraphObject graphObject;
    
    public FqlContactSyncTask(SixDegreezApplication sixApp, GraphObject graphObject) {
        this.application = sixApp;
        this.graphObject = graphObject;
    }
    
	@Override
	public final void run() {
        JSONObject jObject = graphObject.getInnerJSONObject();
            		    		
	    try { 
	    	JSONArray jArray = jObject.getJSONArray("data");
	
			// Extract the query results
			if (null != jArray && jArray.length() > 0) { 
				// Retrieve all the contacts for the profile info
				JSONArray results = ((JSONObject) jArray.get(0)).getJSONArray("fql_result_set"); 
				JSONArray results2 = ((JSONObject) jArray.get(1)).getJSONArray("fql_result_set");
				
				HashMap <String, SocialProfileData>contactMap = new HashMap<String, SocialProfileData>();

				if(results.length()>0) { 			
					ArrayList<ValueHolder> valueList = new ArrayList<ValueHolder>(); 
					for (int j = 0; j < results.length(); j++) { 
						
						ValueHolder valueHolder = new ValueHolder();
						// Construct the profile data object
						SocialProfileData profileData = new SocialProfileData();
						
						// Extract the data from the json
						JSONObject jObj = (JSONObject)results.get(j);
						
						// JSONObject.get throws when a key is absent, so a row missing uid, name,
						// username, pic_square, email, birthday_date, relationship_status, sex,
						// current_location, hometown_location or work ends the whole task through
						// the outer catch. The uid is stored through setFirstName.
						if(jObj.get("uid") != null) {
							valueHolder.value = jObj.get("uid").toString();
							profileData.setFirstName(valueHolder.value);
						} 
						
						ArrayList<BaseContacts> arrayList = SixDegreezApplication.getConnectionList(application);
						for(BaseContacts baseContacts: arrayList) { 
							Log.i("6degrees-log", baseContacts.getName() + " : " + valueHolder.value);
							if(baseContacts.getName().equalsIgnoreCase(valueHolder.value)) {
								break;
							}
						} 
						// The name field is written through setEmail and later becomes the map
						// key, because contactMap is keyed by getEmail().
						if(jObj.get("name") != null) {
							profileData.setEmail(jObj.get("name").toString());
						}
						if(jObj.get("username") != null) {
							profileData.setId(jObj.get("username").toString());
						}
						if(jObj.get("pic_square") != null) {
							jObj.get("pic_square").toString();
						}
						// Both JSONObject.NULL and the literal text null are treated as having no
						// email.
						if(jObj.get("email") != null && jObj.get("email") != JSONObject.NULL) {
							
							List<String> emailArray = new ArrayList<String>();
							String email = jObj.get("email").toString();
							if(!email.equals("null")) {
								emailArray.add(email);
							}
							
						}
						
						if(jObj.get("birthday_date") != null) {			    			    	
							String birthday = jObj.get("birthday_date").toString();
							// Only slash-separated dates are parsed. Failed parses are swallowed,
							// so a bad birthday never aborts the row.
							if(!birthday.equals("null") && birthday != null && birthday.contains("/")) {
								String [] patterns = birthday.split("/");
								
								if(patterns.length == 3) {
									String pattern = "MM/dd/yyyy";					    						
									SimpleDateFormat sdf = new SimpleDateFormat(pattern);
									try {	    
										sdf.parse(birthday).getTime();
									}
									catch (ParseException pe) {
									}
								}
								else if (patterns.length == 2) {
									String newDateStr = birthday + "/0000";							    				
									String pattern = "MM/dd/yyyy";
									SimpleDateFormat sdf = new SimpleDateFormat(pattern);
									try {	    
										sdf.parse(newDateStr).getTime();
									}
									catch (ParseException pe) {
									}							    							    					
								}
							} 
						}
						
						if(jObj.get("relationship_status") != null) {
							String status = jObj.get("relationship_status").toString();
							if(!status.equals("null") ) {
								if(status.equalsIgnoreCase("Single")) {

								}
								else if(status.equalsIgnoreCase("In a relationship")) {

								}
								else if(status.equalsIgnoreCase("Engaged")) {

								}
								else if(status.equalsIgnoreCase("Married")) {

								}
								else if(status.equalsIgnoreCase("Its's complicated")) {

								}
								else if(status.equalsIgnoreCase("In an open relationship")) {

								}
								else if(status.equalsIgnoreCase("Widowed")) {

								}
								else if(status.equalsIgnoreCase("Seperated")) {

								}
								else if(status.equalsIgnoreCase("Divorced")) {

								}			    				    					
							}
						}
						if(jObj.get("sex") != null) {
							String sex = jObj.get("sex").toString();
							if(!sex.equals("null")) {

							}
						}
						if(jObj.get("current_location") != null && jObj.get("current_location") != JSONObject.NULL) {

							JSONObject jSubJsonObj = jObj.getJSONObject("current_location");
							
							String id="";	
							String zip="";
							String name="";
							String state="";			
							String longitude="";
							String latitude="";	
							String country="";
							String city="";
							
							// opt returns null for an absent key, so missing parts stay empty
							// strings instead of throwing. A JSON null value is non-null for opt
							// and becomes the text null.
							if(jSubJsonObj.opt("id") != null) {
								id = jSubJsonObj.get("id").toString();
							}
							if(jSubJsonObj.opt("zip") != null) {
								zip = jSubJsonObj.get("zip").toString();
							}
							if(jSubJsonObj.opt("name") != null) {
								name = jSubJsonObj.get("name").toString();
							}
							if(jSubJsonObj.has("state")) {
								if(jSubJsonObj.get("state") != null)
									state = jSubJsonObj.get("state").toString();
							}	
							if(jSubJsonObj.opt("longitude") != null) {
								longitude = jSubJsonObj.get("longitude").toString();
							}
							if(jSubJsonObj.opt("latitude") != null) {
								latitude = jSubJsonObj.get("latitude").toString();
							}
							
							if(jSubJsonObj.opt("country") != null) {
								country = jSubJsonObj.get("country").toString();
							}
							if(jSubJsonObj.opt("city") != null) {
								city = jSubJsonObj.get("city").toString();
							} 
							
							// Parts are joined with single spaces in the order name, city, zip,
							// state, country. The trims run in sequence, so a value ending in @,
							// loses the comma at the first check and the @ at the second, leaving
							// x for x@,.
							String address = name + " " + city + " " + zip + " " + state + " " + country;			    			    			
							if(!BaseContacts.isBlank(address)) {
								if (address.endsWith(",")) {
									address = address.substring(0, address.length()-1);
								}
								if(address.endsWith("@")) {
									address = address.substring(0, address.length()-1);
								}
								if(address.endsWith("@,")) {
									address = address.substring(0, address.length()-2);
								}					    			    					
							}
						}
						
						if(jObj.get("hometown_location") != null && jObj.get("hometown_location") != JSONObject.NULL) {
							
							JSONObject jSubJsonObj = jObj.getJSONObject("hometown_location");
							
							String id="";	
							String zip="";
							String name="";
							String state="";			
							String longitude="";
							String latitude=""; 
							String country="";
							String city="";

							if(jSubJsonObj.opt("id") != null) {
								id = jSubJsonObj.get("id").toString();
							}
							if(jSubJsonObj.opt("zip") != null) {
								zip = jSubJsonObj.get("zip").toString();
							}
							if(jSubJsonObj.opt("name") != null) {
								name = jSubJsonObj.get("name").toString();
							}
							if(jSubJsonObj.has("state")) {
								if(jSubJsonObj.get("state") != null)
									state = jSubJsonObj.get("state").toString();
							}	
							if(jSubJsonObj.opt("longitude") != null) {
								longitude = jSubJsonObj.get("longitude").toString();
							}
							if(jSubJsonObj.opt("latitude") != null) {
								latitude = jSubJsonObj.get("latitude").toString();
							}			    			    				
							if(jSubJsonObj.opt("country") != null) {
								country = jSubJsonObj.get("country").toString();
							}
							if(jSubJsonObj.opt("city") != null) {
								city = jSubJsonObj.get("city").toString();
							}
							
							// Same join and trim rules as the current location block.
							String address = name + " " + city + " " + zip + " " + state + " " + country;			    			    			
							if(!BaseContacts.isBlank(address)) {
								if (address.endsWith(",")) {
									address = address.substring(0, address.length()-1);
								}
								if(address.endsWith("@")) {
									address = address.substring(0, address.length()-1);
								}
								if(address.endsWith("@,")) {
									address = address.substring(0, address.length()-2);
								}					    			    				
							}
							
						}
						
						// A missing employer, id or name key inside a work entry throws
						// JSONException. The inner catch absorbs it, so only the work section is
						// skipped and the row is still stored.
						if(jObj.get("work") != null) {
							try {
								JSONArray jArrWork = jObj.getJSONArray("work");
								HashMap<String, String> workList=new HashMap<String, String>();
								String employer = "";
								String name="";
								String id = "";
								for (int k = 0; k < jArrWork.length(); k++) {
									JSONObject jSubObj  = (JSONObject)jArrWork.get(k);	    			    							
									if(jSubObj.get("employer") != null) {
										JSONObject jEmployerObj = jSubObj.getJSONObject("employer");
										
										if(jEmployerObj.get("id") != null) {
											id = jEmployerObj.get("id").toString();							    			
										}
										if(jEmployerObj.get("name") != null) {
											name = jEmployerObj.get("name").toString();
											// Employer names are prepended, so employers A then B
											// give B,A, and the trailing comma is then cut to
											// leave B,A.
											employer = name + "," + employer;										    			    		
										}
									 
									}
									workList.put(id, name);
								}
								
								if (employer.endsWith(",")) {
									employer = employer.substring(0, employer.length()-1);
									BaseContacts.isBlank(employer);
								}				    		 		    			    					    			    					
							} catch(JSONException e) {
								
							}	    			    					
						}
						
						valueList.add(valueHolder);
						
						JSONObject jSubJsonObj1 = (JSONObject)results2.get(j);				    	
						// Is the contact silhouette
						boolean bContactSilhouette = Boolean.valueOf(jSubJsonObj1.getBoolean("is_silhouette"));
						profileData.setVerified(!bContactSilhouette);
						// A later row with the same key replaces the earlier one. A null key can
						// be stored, but it is skipped when the operations are built.
						contactMap.put(profileData.getEmail(), profileData);
						
					} // for ends
					
					ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();			    		 
					ArrayList<String> keyList = new ArrayList<String>(contactMap.keySet());
					
					// All keys are resolved to local ids in one lookup before any operation is
					// built. Every buildFacebookUpdateByName call then reads from that same map.
					HashMap<String, ArrayList<String>> luidMap = SixDegreezApplication.lookupLuidsByName(application, keyList);
					for(String key: contactMap.keySet()) {
						
						if(key != null ) {	
							SocialProfileData data = contactMap.get(key);
							if(data != null) {
								ContentProviderOperation operation = application.buildFacebookUpdateByName(key, data, luidMap);
								operationList.add(operation);
							}	
							
						}			
					}				    						 
					// All operations are applied as one batch. If applyBatch throws, the outer
					// catch skips both the change notification and the session validation.
					application.getContentResolver().applyBatch("co.selbera.sixdegrees.contentprovider", operationList);				    						
					application.notifyContactsChanged2();
					application.validateSession();
					
				}// if - contacts
			}			
		} catch (Exception e) {
		
			Logger.logError(e.getMessage());
		}
	}
}
