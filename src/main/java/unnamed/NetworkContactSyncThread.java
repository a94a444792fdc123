/*
 * Runs one network contact search off the UI thread. setQuery supplies the query and a request id
 * before start. run builds a credentials-and-query block, encodes it and posts it to service_url
 * plus /sync through the app's HttpTransport. It then parses each person element into a
 * ContactItem in fragment.pendingItems and hands that list to the app as mutual friends. Comparing
 * requestId with fragment.messageId before and after the request drops searches that a newer one
 * has replaced. SyncResultRunnable3 then updates the pending header on the UI thread.
 */
package unnamed;

import co.selbera.sixdegrees.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.MalformedURLException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

final class NetworkContactSyncThread extends Thread {
	ContactsListFragment fragment;
	
	public NetworkContactSyncThread(ContactsListFragment fragment2) {
		super();
		this.fragment = fragment2;
	}

	private String query = "";
	private int requestId = 0;

	//ONLY SETTER
	public final void setQuery(String query, int id) {
		this.query = query;
		this.requestId = id;
	}
	
	@Override
	public final void run() {
		// Stale check: if setQuery gave id 3 but messageId is now 4, the thread exits without
		// making a request.
		if (this.requestId != this.fragment.messageId) {
			return;
		}
		
		String dataString;
		String api = this.fragment.getAppInstance().getResources().getString(
	            R.string.service_url).concat("/sync");
		
		String mode = "SearchNetworkContact";
		
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		// The lines are UserName, Password, the raw query, skip 0 and limit 25, each ending in
		// CRLF; the mode line is prepended after encoding.
		String plain = "UserName:" + this.fragment.getAppInstance().getSessionHelper().getUserName() +
				"\r\n" + "Password:" + this.fragment.getAppInstance()
						.getSessionHelper().getPassword() + "\r\n"
				+ this.query + "\r\n" + "skip:" + "0"
				+ "\r\n" + "limit:" + "25"
				+ "\r\n";

		String params = "";

		// Both encoders' bytes become a String with the platform default charset.
		if (currentapiVersion >= 8) {
			Base64Codec encoder = new Base64Codec();
			byte[] encoded = encoder.encode(plain.getBytes());
			byte[] result = encoded;
			
			params = mode + "\r\n" + new String(result);
		} else {
			LegacyEncoder encoder = new LegacyEncoder();
			byte[] encoded =  encoder.encode(plain.getBytes());
			byte[] result = encoded;
			
			params = mode + "\r\n" + new String(result);
		}
    	
    	HttpTransport helper = this.fragment.getAppInstance().getHelper();
		ServerUrl url = new ServerUrl(api);
		// The helper's serverUrl is replaced before send, so the URL set last is the one used.
		helper.serverUrl = url;
		
		HttpResponse2 response = null;
		
		// I/O errors are only printed, leaving response null.
		try {
			response = helper.send(params);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Checked again after the network wait so a slow reply cannot overwrite the results of a
		// newer search.
		if (this.requestId != this.fragment.messageId) {
			return;
		}
		
		// A failed request leaves no response; treat it like an empty result
		dataString = response == null ? null : response.body;
		
		// An empty or failed reply clears all result lists but still posts the UI update, so the
		// header shows 0.
		if (BaseContacts.isBlank(dataString)) {
			
			this.fragment.getAppInstance().getMutualFriends().clear();
			this.fragment.getAppInstance().clearPendingValues();
			this.fragment.pendingItems.clear();
			
			// No activity means the fragment is detached, so nothing is posted.
			if (this.fragment.getActivity() == null) {
				return;
			}
			
			this.fragment.getActivity().runOnUiThread(
                    new SyncResultRunnable3(this));
			return;
		}
		
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db;
		
		try {
		    db = dbf.newDocumentBuilder();
		    
		    InputSource tmpIs = new InputSource(new ByteArrayInputStream(
                    dataString.getBytes("utf-8")));
		    Document doc = db.parse(tmpIs);
		    doc.getDocumentElement().normalize();
		    
		    NodeList nl = doc.getElementsByTagName("person");
		    
		    // The lists are cleared only after parsing succeeds, so malformed XML leaves earlier
		    // results in place.
		    this.fragment.getAppInstance().getMutualFriends().clear();
    		this.fragment.getAppInstance().clearPendingValues();
    		this.fragment.pendingItems.clear();
    		
    		ContactItem contactInfo;
    		Element element;
    		
    		Element firstNameElement;
		    Element lastNameElement;
		    Element photoElement;
		    Element uuidElement;
		    Element degreeElement;
		    
		    for (int i = 0; i < nl.getLength(); ++i) {
		    	contactInfo = new ContactItem();
				element = (Element) nl.item(i);
				
				// Reads the first id, network, fName, lName and photo descendants. inside is true
				// only for exactly "inside", and hasPhoto only for "true" in any case.
				uuidElement = (Element) element.getElementsByTagName("id").item(0);
		    	contactInfo.contactId = this.fragment.getAppInstance().getElementValue(uuidElement);
		    	
		    	degreeElement = (Element) element.getElementsByTagName("network").item(0);
		    	if (this.fragment.getAppInstance().getElementValue(degreeElement).equals("inside")) {
    				contactInfo.inside = true;
		    	} else {
    				contactInfo.inside = false;
		    	}
		    	
		    	firstNameElement = (Element) element.getElementsByTagName("fName").item(0);
		    	contactInfo.firstName = this.fragment.getAppInstance().getElementValue(firstNameElement);
		    	lastNameElement = (Element) element.getElementsByTagName("lName").item(0);
		    	contactInfo.lastName = this.fragment.getAppInstance().getElementValue(lastNameElement);

		    	photoElement = (Element) element.getElementsByTagName("photo").item(0);
				if (this.fragment.getAppInstance().getElementValue(photoElement).equalsIgnoreCase("true")) {
					contactInfo.hasPhoto = true;
				} else {
					contactInfo.hasPhoto = false;
				}
		    	
		    	this.fragment.pendingItems.add(contactInfo);
		    }
		    
		    this.fragment.getAppInstance().setMutualFriends(this.fragment.pendingItems);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("Alex Exception" + e.getMessage());
		}
		
		if (this.fragment.getActivity() == null) {
			return;
		}
		
		// Also posted after a parse exception, showing whatever pendingItems holds.
		this.fragment.getActivity().runOnUiThread(
                new SyncResultRunnable3(this));
	}
}
