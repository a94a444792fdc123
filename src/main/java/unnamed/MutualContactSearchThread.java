/*
 * Background thread that sends a mutual-contact search to the server's sync endpoint and turns the
 * XML reply into ContactItem lists for the fragment and the app. setSearchQuery must be called
 * before start to set the query line and the request id. The request id is compared with
 * fragment.messageId before and after the network call, so a newer search, or a reset of
 * messageId, makes this run discard its result. On a non-null response it replaces
 * fragment.inviteItems and the app's friends, then posts a ReviewPromptRunnable to the UI thread.
 */
package unnamed;

import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

final class MutualContactSearchThread extends Thread 
{
	ContactsListFragment fragment;
	/**
	 * The raw query text inserted as its own line in the request body.
	 */
	private String query = "";
	/**
	 * The request id to match against fragment.messageId; 0 until setSearchQuery is called.
	 */
	private int requestId = 0;

	public MutualContactSearchThread(ContactsListFragment fragment) 
	{
		super();
		this.fragment = fragment;
	}

	public final void setSearchQuery(String query, int requestId) 
	{
		this.query = query;
		this.requestId = requestId;
	}

	@Override
	public final void run() 
	{
		// Skips the network call if the fragment has already moved to another request.
		if (this.requestId == this.fragment.messageId) 
		{
			final String searchMutualContactUrl = this.fragment.getAppInstance().getResources().getString(R.string.serviceUrl) + "/sync";
			String searchMutualContactString = "";
			int version = Build.VERSION.SDK_INT;
			// Both branches build the same request: user name, password, the query line, and skip
			// 0 with limit 25 for the first page of 25 results, with each line ending in CRLF. On
			// API level 8 and above it is encoded with Base64Codec, and below that with
			// LegacyEncoder. The encoded text follows a "SearchMutualContact" command line.
			if (version >= 8) 
			{
				String request = "UserName:" + this.fragment.getAppInstance().getSessionHelper().getUserName() + "\r\nPassword:" + this.fragment.getAppInstance().getSessionHelper().getPassword() + "\r\n" + this.query + "\r\nskip:0\r\nlimit:25\r\n";
				final Base64Codec encoder = new Base64Codec();
				final String request64 = new String(encoder.encode(request.getBytes()));
				searchMutualContactString += "SearchMutualContact\r\n" + request64;
			} 
			else 
			{
				String request = "UserName:" + this.fragment.getAppInstance().getSessionHelper().getUserName() + "\r\nPassword:" + this.fragment.getAppInstance().getSessionHelper().getPassword() + "\r\n" + this.query + "\r\nskip:0\r\nlimit:25\r\n";
				final LegacyEncoder encoder = new LegacyEncoder();
				final String request64 = new String(encoder.encode(request.getBytes()));
				searchMutualContactString += "SearchMutualContact\r\n" + request64;
			}
			HttpResponse2 response = null;
			try 
			{
				final ServerUrl surl = new ServerUrl(searchMutualContactUrl);
				final HttpTransport ht = this.fragment.getAppInstance().getHelper();
				// The URL is set on the transport object returned by getHelper, so this send, and
				// any later use of that object, goes to the sync endpoint.
				ht.serverUrl = surl;				
				response = ht.send(searchMutualContactString);
			}
			catch (MalformedURLException e) 
			{
				e.printStackTrace();
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			// Checked again because another search may have started while the request was in
			// flight.
			if (this.requestId == this.fragment.messageId && response != null) 
			{
				final String syncMutualContactsResult = response.body;
				if (!BaseContacts.isBlank(syncMutualContactsResult)) 
				{
					final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					// Keep the parser from resolving external entities
					try
					{
						dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
						dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					}
					catch (ParserConfigurationException e)
					{
						// Feature not supported by this parser
					}
					// Feature flags the parser does not support are ignored, and the builder is
					// still created.
					DocumentBuilder db;
					try 
					{
						db = dbf.newDocumentBuilder();
						final InputSource is = new InputSource();
						// The reply is parsed from its UTF-8 bytes.
						is.setByteStream(new ByteArrayInputStream(syncMutualContactsResult.getBytes("utf-8")));
						final Document doc = db.parse(is);
						doc.getDocumentElement().normalize();
						final NodeList nodes = doc.getElementsByTagName("person");
						// Both lists are cleared before filling, so each reply replaces the
						// previous results. If parsing fails partway, they hold only the persons
						// read so far.
						this.fragment.getAppInstance().getFriends().clear();
						this.fragment.inviteItems.clear();
						for (int i = 0; i < nodes.getLength(); i++) 
						{
							final ContactItem item = new ContactItem();
							final Element personElement = (Element) nodes.item(i);
							// getElementsByTagName searches descendants at any depth, so item(0)
							// is the first matching element in document order within this person.
							NodeList id = personElement.getElementsByTagName("id");
							Element line = (Element) id.item(0);
							item.contactId = this.fragment.getAppInstance().getElementText(line);
							NodeList network = personElement.getElementsByTagName("network");
							line = (Element) network.item(0);
							String netVal = this.fragment.getAppInstance().getElementText(line);
							// Only the exact network value "inside" marks the person as inside;
							// live, the mutual count and the nested contacts are read only for
							// those persons.
							boolean isInside = netVal.equals("inside");
							if (isInside)
								item.inside = true;
							else
								item.inside = false;							
							NodeList fName = personElement.getElementsByTagName("fName");
							line = (Element) fName.item(0);
							item.firstName = this.fragment.getAppInstance().getElementText(line);
							NodeList lName = personElement.getElementsByTagName("lName");
							line = (Element) lName.item(0);
							item.lastName = this.fragment.getAppInstance().getElementText(line);
							NodeList photo = personElement.getElementsByTagName("photo");
							line = (Element) photo.item(0);
							// The photo flag is true when the element text equals "true", ignoring
							// case.
							boolean isPhotoExist = this.fragment.getAppInstance().getElementText(line).equalsIgnoreCase("true");
							if (isPhotoExist)
								item.hasPhoto = true;
							else
								item.hasPhoto = false;
							if (item.inside) 
							{
								NodeList isLive = personElement.getElementsByTagName("live");
								line = (Element) isLive.item(0);
								item.live = Boolean.valueOf(this.fragment.getAppInstance().getElementText(line));
							}
							if (item.inside) 
							{
								NodeList count = personElement.getElementsByTagName("mutualContactCount");
								Element lineCount = (Element) count.item(0);
								String countValue = this.fragment.getAppInstance().getElementText(lineCount);
								// A count that is not a number throws NumberFormatException, which
								// the outer catch handles, ending the loop for the remaining
								// persons.
								item.mutualCount = Integer.valueOf(countValue);
								NodeList mutualContactList = personElement.getElementsByTagName("mutualContact");
								ArrayList<ContactItem> mutualContacts = new ArrayList<ContactItem>();
								
								for (int j = 0; j < mutualContactList.getLength(); j++) 
								{
									final ContactItem mcItem = new ContactItem();
									final Element mcPersonElement = (Element) mutualContactList.item(j);
									NodeList mcFName = mcPersonElement.getElementsByTagName("fName");
									Element mcLine = (Element) mcFName.item(0);
									mcItem.firstName = this.fragment.getAppInstance().getElementText(mcLine);
									NodeList mcLName = mcPersonElement.getElementsByTagName("lName");
									mcLine = (Element) mcLName.item(0);
									mcItem.lastName = this.fragment.getAppInstance().getElementText(mcLine);
									NodeList mcUName = mcPersonElement.getElementsByTagName("userName");
									mcLine = (Element) mcUName.item(0);
									mcItem.userName = this.fragment.getAppInstance().getElementText(mcLine);
									NodeList mcHasPicture = mcPersonElement.getElementsByTagName("photoID");
									mcLine = (Element) mcHasPicture.item(0);
									mcItem.photoId = this.fragment.getAppInstance().getElementText(mcLine);
									NodeList mcId = mcPersonElement.getElementsByTagName("contactID");
									mcLine = (Element) mcId.item(0);
									mcItem.contactId = this.fragment.getAppInstance().getElementText(mcLine);												
									mutualContacts.add(mcItem);
								}
								item.mutualContacts = mutualContacts;
							}	
							this.fragment.inviteItems.add(item);
						}
						// The fragment's list is passed to the app after every person has been
						// added.
						this.fragment.getAppInstance().setFriends(this.fragment.inviteItems);						
					}
					catch (Exception e) 
					{
						e.printStackTrace();
						Logger.error("Alex Exception" + e.getMessage());
					}
				} 
				else 
				{
					// An empty reply clears the app's friends, its pending values and the
					// fragment's list, so the screen shows no results.
					this.fragment.getAppInstance().getFriends().clear();
					this.fragment.getAppInstance().clearPendingValues();
					this.fragment.inviteItems.clear();					
				}
				// Results are posted to the UI thread only while the fragment is attached to an
				// activity; this also happens after an empty reply.
				if (this.fragment.getActivity() != null)
					this.fragment.getActivity().runOnUiThread(new ReviewPromptRunnable(this));
			}
		}
	}
}
