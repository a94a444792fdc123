/*
 * Looks up named places near the GPS tracker's location through the Places search XML endpoint on
 * a background thread. searchPlaces fills fragment.otherItems with PlaceResult objects, hands the
 * list to the app through setDegrees and returns the count as a String; onPostExecute shows that
 * count in otherHeader. "-1" marks a request superseded by a newer messageId and leaves the header
 * untouched. Being offline, an empty reply, a non-200 status or any exception all yield "0".
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.selbera.sixdegrees.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

final class PlaceSearchTask extends AsyncTask {
	private ContactsListFragment fragment;
	
	private String query = "";
	/**
	 * Set through setQuery before execute; compared with fragment.messageId to spot stale
	 * searches.
	 */
	private int requestId = 0;
	
	@Override
	protected final Object doInBackground(Object... params) {
		return this.searchPlaces();
	}
    
	@Override
	protected final void onPostExecute(Object result) {
		String status = (String) result;
		
		// With no header view there is nothing to update.
		if (this.fragment.otherHeader == null) {
			return;
		}
		
		// "-1" leaves the spinner and status text unchanged.
		if (status.equalsIgnoreCase("-1")) {
			return;
		}
		
		((TextView) this.fragment.otherHeader.findViewById(R.id.txtStatus)).setVisibility(View.VISIBLE);
		((ProgressBar) this.fragment.otherHeader.findViewById(R.id.pbLoading)).setVisibility(View.GONE);
		this.fragment.togglePOIItems(false);
		((TextView) this.fragment.otherHeader.findViewById(R.id.txtStatus)).setText(status);
	}

	PlaceSearchTask(ContactsListFragment fragment) {
		super();
		this.fragment = fragment;
	}

	//ONLY SETTER
	public final void setQuery(String query, int id) {
		this.query = query;
		this.requestId = id;
	}
	
	private String searchPlaces() {
		String status = "0";
		// Both lists are emptied at the start, even if the request then proves stale or offline.
		this.fragment.getAppInstance().getDegrees().clear();
    	this.fragment.otherItems.clear();
    	
    	if (this.requestId != this.fragment.messageId) {
			return "-1";
		}
    	
		if (!this.fragment.getAppInstance().isNetworkAvailable()) {
			return status;
		}
		
		String GOOGLE_API_KEY = "YOUR_PLACES_API_KEY";
		String URL = "https://maps.googleapis.com/maps/api/place/search/xml?";
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpResponse httpResponse = null;
		StringBuilder sb = new StringBuilder();
		
	    try {
	    	// Searches by name within 10000 metres. Only spaces are encoded, so "coffee shop"
	    	// becomes "coffee%20shop".
	    	String url = URL + "location=" + this.fragment.getAppInstance().gpsTracker.getLatitude() + "," +
            		this.fragment.getAppInstance().gpsTracker.getLongitude() + "&radius=10000&types=" + "&sensor=true" +
            		"&name=" + this.query.replace(" ", "%20") + "&key=" + GOOGLE_API_KEY;
		    HttpGet httpGet = new HttpGet(url);
		    
		    httpResponse = httpClient.execute(httpGet);
		    StatusLine statusLine = httpResponse.getStatusLine();
		    int code = statusLine.getStatusCode();

		    if (code == 200) {
		    	InputStream inputStream = httpResponse.getEntity().getContent();
		    	InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
		    	BufferedReader bReader = new BufferedReader(inputStreamReader);
			    
			    String line = null;
			    while ((line = bReader.readLine()) != null) {
			    	sb.append(line);
			    }
			    
			    // Checked after the download so a slow reply cannot replace a newer search's
			    // results.
			    if (this.requestId != this.fragment.messageId) {
					return "-1";
				}
			    
			    String responseString = sb.toString();
			    
			    if (BaseContacts.isBlank(responseString)) {
					return status;
				}
			    
			    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			    DocumentBuilder db = dbf.newDocumentBuilder();
			    InputSource tmpIs = new InputSource(new ByteArrayInputStream(responseString.getBytes("utf-8")));
			    org.w3c.dom.Document doc = db.parse(tmpIs);
			    
			    doc.getDocumentElement().normalize();
				NodeList nl = doc.getElementsByTagName("result");
				
				this.fragment.getAppInstance().getDegrees().clear();
				this.fragment.otherItems.clear();
				
				for (int i = 0; i < nl.getLength(); ++i) {
					PlaceResult result = new PlaceResult();
					
					Node node = nl.item(i);
					NodeList childNodes = node.getChildNodes();
					
					// Child elements are matched by name in any case. Repeated type values are
					// joined with commas, for example "cafe,food".
					for (int j = 0; j < childNodes.getLength(); ++j) {
						String eName = childNodes.item(j).getNodeName();
						
						if (eName.equalsIgnoreCase("reference")) {
							result.reference = childNodes.item(j).getTextContent();
						}
						
						if (eName.equalsIgnoreCase("name")) {
							result.name = childNodes.item(j).getTextContent();
						}
						
						if (eName.equalsIgnoreCase("vicinity")) {
							result.vicinity = childNodes.item(j).getTextContent();
						}
						
						if (eName.equalsIgnoreCase("type")) {
							String val = childNodes.item(j).getTextContent(); 
							
							if (BaseContacts.isBlank(result.types)) {
								result.types = val;
							} else {
								result.types += "," + val;
							}
						}
						
						if (eName.equalsIgnoreCase("photo")) {
							NodeList nl2 = childNodes.item(j).getChildNodes();
							
							// A photo_reference builds a photo URL with maxwidth 200; a later
							// reference overwrites an earlier one.
							for (int k = 0; k < nl2.getLength(); ++k) {
								if (nl2.item(k).getNodeName().equalsIgnoreCase("photo_reference")) {
									String photoReference = "&photoreference=" + nl2.item(k).getTextContent();
									
									String GOOGLE_API_KEY_PHOTO = "YOUR_PLACES_PHOTO_API_KEY";
									
									String PLACES_PHOTO_URL = "https://maps.googleapis.com/maps/api/place/photo?" +
											"maxwidth=" + "200" + photoReference + "&key=" +
											GOOGLE_API_KEY_PHOTO;
									
									result.photoUrl = PLACES_PHOTO_URL;
								}
							}
						}
					}
					
					// A blank vicinity is replaced with a visible placeholder text.
					if (BaseContacts.isBlank(result.vicinity)) {
						result.vicinity = "Not available";
					}
					
					fragment.otherItems.add(result);
				}
				
				fragment.getAppInstance().setDegrees(this.fragment.otherItems);
				// Status becomes the count; for example, 3 results give "3" for the header.
				status = String.valueOf(fragment.otherItems.size());
		    } else {
		    	// A non-200 reply empties both lists and returns "0".
		    	fragment.getAppInstance().getDegrees().clear();
		    	fragment.otherItems.clear();
		    }
	    } catch (HttpResponseException e) {
			Log.e("Error:", e.getMessage());
			fragment.getAppInstance().getDegrees().clear();
	    	fragment.otherItems.clear();
	    } catch (IOException e) {
			// status is set only after the loop, so every exception path returns "0"; this path
			// leaves the lists as they are.
			e.printStackTrace();
	    } catch (Exception e) {
	    	Log.e("Error:", e.getMessage());
	    	fragment.getAppInstance().getDegrees().clear();
	    	fragment.otherItems.clear();
	    }
	    
	    return status;
	}
}
