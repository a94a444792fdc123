/*
 * Runs one page of a contact search off the UI thread for ContactListScreen and merges the results
 * into the screen's contact list. The request body is a command line chosen by view type, followed
 * by an encoded block of credentials, the query and paging values. It goes through the
 * application's HttpTransport to server_url plus /sync. The XML reply's person elements become
 * ContactItem objects that are appended to the screen's list and stored on the application. The
 * screen's flagged value and depth are updated along the way, and UI-thread runnables then hide
 * the progress bar and refresh the list.
 */
package unnamed;

import android.os.Build;

import co.selbera.sixdegrees.android.ContactListScreen;
import co.selbera.sixdegrees.android.SixDegreezApplication;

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

public final class ContactSearchThread extends Thread
{

    /**
     * The screen's flagged value is set to true on the creating thread as soon as the object is
     * built, before start is called. run sets it again depending on the outcome.
     */
    public ContactSearchThread(ContactListScreen contactlistscreen1, String s)
    {
        super();
        query = "";
        contactlistscreen = contactlistscreen1;
        query = s;
        ContactListScreen.setFlagged(contactlistscreen1, Boolean.valueOf(true));
    }

    public final void run()
    {
        // View type 2 sends a SearchMutualContact command and type 1 a SearchNetworkContact
        // command, each ending in CRLF. Any other type leaves the prefix empty, so only the
        // encoded block is sent.
        String s = "";
        if(ContactListScreen.getViewType(contactlistscreen) == 2)
                s = "SearchMutualContact\r\n";
        else
        if(ContactListScreen.getViewType(contactlistscreen) == 1)
                s = "SearchNetworkContact\r\n";
        String s6;
        // Both branches build the same URL and the same plain payload and differ only in the
        // encoder: Base64Codec at API level 8 and above, LegacyEncoder below it.
        if(android.os.Build.VERSION.SDK_INT >= 8)
        {
        	String s1 = ContactListScreen.getApp(contactlistscreen).getResources().getString(R.string.server_url);
            s6 = (new StringBuilder(String.valueOf(s1))).append("/sync").toString();
            // The payload is five CRLF-terminated lines: UserName:, Password:, the raw query text,
            // skip: with depth times 25, and limit:25. For example, depth 2 gives skip:50, the
            // offset just past the first two blocks of 25 results. getBytes uses the platform
            // default charset.
            byte abyte0[] = (new StringBuilder("UserName:")).append(ContactListScreen.getApp(contactlistscreen).getSessionHelper().getUsername()).append("\r\n").append("Password:").append(ContactListScreen.getApp(contactlistscreen).getSessionHelper().getPassword()).append("\r\n").append(query).append("\r\n").append("skip:").append(ContactListScreen.getDepth(contactlistscreen) * 25).append("\r\n").append("limit:25\r\n").toString().getBytes();
            Base64Codec base64codec = new Base64Codec();
            // The command prefix stays readable text, and the encoded block is appended after it
            // once it has been turned back into a String with the default charset.
            s = (new StringBuilder(String.valueOf(s))).append(new String(base64codec.encode(abyte0))).toString();
        } else
        {
            String s2 = ContactListScreen.getApp(contactlistscreen).getResources().getString(R.string.server_url);
            s6 = (new StringBuilder(String.valueOf(s2))).append("/sync").toString();
            byte abyte1[] = (new StringBuilder("UserName:")).append(ContactListScreen.getApp(contactlistscreen).getSessionHelper().getUsername()).append("\r\n").append("Password:").append(ContactListScreen.getApp(contactlistscreen).getSessionHelper().getPassword()).append("\r\n").append(query).append("\r\n").append("skip:").append(ContactListScreen.getDepth(contactlistscreen) * 25).append("\r\n").append("limit:25\r\n").toString().getBytes();
            LegacyEncoder legacyencoder = new LegacyEncoder();
            s = (new StringBuilder(String.valueOf(s))).append(new String(legacyencoder.encode(abyte1))).toString();
        }
        HttpResponse2 httpresponse2;
        httpresponse2 = null;
        ServerUrl serverurl = new ServerUrl(s6);
        HttpTransport httptransport = ContactListScreen.getApp(contactlistscreen).getHelper();
        // The transport returned by getHelper has its serverUrl field replaced here, before send,
        // so the request goes to server_url plus /sync.
        httptransport.serverUrl = serverurl;
        try {
            httpresponse2 = httptransport.send(s);
            ContactListScreen contactlistscreen1 = contactlistscreen;
            // Depth rises by one only when send returns without throwing. A MalformedURLException
            // or IOException leaves depth unchanged, so the next search repeats the same skip
            // value.
            ContactListScreen.setDepth(contactlistscreen1, 1 + ContactListScreen.getDepth(contactlistscreen1));
        } catch(MalformedURLException malformedurlexception) {
            malformedurlexception.printStackTrace();
        } catch(IOException ioexception) {
            ioexception.printStackTrace();
        }
        // a failed request leaves no response; treat it as an empty result
        String s3 = httpresponse2 != null ? httpresponse2.body : "";
        ArrayList list = new ArrayList();
        // A blank body skips parsing altogether, sets flagged to true and still reaches the final
        // SearchDoneRunnable post.
        if(!BaseContacts.isBlank(s3))
        {
                DocumentBuilderFactory documentbuilderfactory = DocumentBuilderFactory.newInstance();
                // refuse DOCTYPE declarations where the parser supports it
                try
                {
                        // A parser that does not recognise this feature throws
                        // ParserConfigurationException, which is swallowed so that parsing goes on
                        // without the feature.
                        documentbuilderfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                }
                catch(ParserConfigurationException parserconfigurationexception) {
                }
                try
                {
                        DocumentBuilder documentbuilder = documentbuilderfactory.newDocumentBuilder();
                        // The body is re-encoded as UTF-8 bytes so the parser reads it from a byte
                        // stream.
                        ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(s3.getBytes("utf-8"));
                        Document document = documentbuilder.parse(new InputSource(bytearrayinputstream));
                        // normalize merges adjacent text nodes throughout the tree before any
                        // field is read.
                        document.getDocumentElement().normalize();
                        NodeList nodelist = document.getElementsByTagName("person");
                        for(int i = 0; i < nodelist.getLength(); i++)
                        {
                                ContactItem contactitem = new ContactItem();
                                ContactItem contactitem1 = new ContactItem();
                                Element element = (Element)nodelist.item(i);
                                // getElementsByTagName searches every descendant in document
                                // order, so item(0) is the first matching element anywhere under
                                // this person, not only among its direct children.
                                NodeList nodelist1 = element.getElementsByTagName("id");
                                Element element1 = (Element)nodelist1.item(0);
                                contactitem.contactId = ContactListScreen.getApp(contactlistscreen).getElementText(element1);
                                contactitem1.contactId = ContactListScreen.getApp(contactlistscreen).getElementText(element1);
                                NodeList nodelist2 = element.getElementsByTagName("network");
                                Element element2 = (Element)nodelist2.item(0);
                                // Only the exact, case-sensitive text inside marks the contact as
                                // inside; any other value makes it false.
                                if(ContactListScreen.getApp(contactlistscreen).getElementText(element2).equals("inside"))
                                {
                                        contactitem.inside = true;
                                        contactitem1.inside = true;
                                } else
                                {
                                        contactitem.inside = false;
                                        contactitem1.inside = false;
                                }
                                // fName and lName also occur inside mutualContact children, so
                                // item(0) picks the person's own name only if it comes before
                                // those children in document order.
                                NodeList nodelist3 = element.getElementsByTagName("fName");
                                Element element3 = (Element)nodelist3.item(0);
                                contactitem.firstName = ContactListScreen.getApp(contactlistscreen).getElementText(element3);
                                contactitem1.firstName = ContactListScreen.getApp(contactlistscreen).getElementText(element3);
                                NodeList nodelist4 = element.getElementsByTagName("lName");
                                Element element4 = (Element)nodelist4.item(0);
                                contactitem.lastName = ContactListScreen.getApp(contactlistscreen).getElementText(element4);
                                contactitem1.lastName = ContactListScreen.getApp(contactlistscreen).getElementText(element4);
                                NodeList nodelist5 = element.getElementsByTagName("photo");
                                Element element5 = (Element)nodelist5.item(0);
                                // The photo flag is compared ignoring case, so TRUE and True also
                                // count.
                                if(ContactListScreen.getApp(contactlistscreen).getElementText(element5).equalsIgnoreCase("true"))
                                {
                                        contactitem.hasPhoto = true;
                                        contactitem1.hasPhoto = true;
                                } else
                                {
                                        contactitem.hasPhoto = false;
                                        contactitem1.hasPhoto = false;
                                }
                                // The live flag, mutualContactCount and mutualContact elements are
                                // read only for inside contacts; others keep whatever values
                                // ContactItem gives them by default.
                                if(contactitem1.inside)
                                {
                                        NodeList nodelist6 = element.getElementsByTagName("live");
                                        Element element6 = (Element)nodelist6.item(0);
                                        // Boolean.valueOf gives true only for the text true in any
                                        // letter case; anything else, including null, gives false.
                                        contactitem1.live = Boolean.valueOf(ContactListScreen.getApp(contactlistscreen).getElementText(element6)).booleanValue();
                                }
                                if(contactitem1.inside)
                                {
                                        NodeList nodelist7 = element.getElementsByTagName("mutualContactCount");
                                        Element element7 = (Element)nodelist7.item(0);
                                        // Text that is not a decimal integer makes Integer.valueOf
                                        // throw NumberFormatException. That jumps to the outer
                                        // catch and drops every person parsed so far on this page.
                                        contactitem1.mutualCount = Integer.valueOf(ContactListScreen.getApp(contactlistscreen).getElementText(element7)).intValue();
                                        NodeList nodelist8 = element.getElementsByTagName("mutualContact");
                                        ArrayList arraylist = new ArrayList();
                                        // Each mutualContact becomes its own ContactItem with
                                        // first and last name, userName, photoID and contactID.
                                        // The new list replaces mutualContacts even when it is
                                        // empty.
                                        for(int j = 0; j < nodelist8.getLength(); j++)
                                        {
                                                ContactItem contactitem2 = new ContactItem();
                                                Element element8 = (Element)nodelist8.item(j);
                                                NodeList nodelist9 = element8.getElementsByTagName("fName");
                                                Element element9 = (Element)nodelist9.item(0);
                                                contactitem2.firstName = ContactListScreen.getApp(contactlistscreen).getElementText(element9);
                                                NodeList nodelist10 = element8.getElementsByTagName("lName");
                                                Element element10 = (Element)nodelist10.item(0);
                                                contactitem2.lastName = ContactListScreen.getApp(contactlistscreen).getElementText(element10);
                                                NodeList nodelist11 = element8.getElementsByTagName("userName");
                                                Element element11 = (Element)nodelist11.item(0);
                                                contactitem2.userName = ContactListScreen.getApp(contactlistscreen).getElementText(element11);
                                                NodeList nodelist12 = element8.getElementsByTagName("photoID");
                                                Element element12 = (Element)nodelist12.item(0);
                                                contactitem2.photoId = ContactListScreen.getApp(contactlistscreen).getElementText(element12);
                                                NodeList nodelist13 = element8.getElementsByTagName("contactID");
                                                Element element13 = (Element)nodelist13.item(0);
                                                contactitem2.contactId = ContactListScreen.getApp(contactlistscreen).getElementText(element13);
                                                arraylist.add(contactitem2);
                                        }

                                        contactitem1.mutualContacts = arraylist;
                                }
                                // Only contactitem1 is added to the page results, and it also
                                // carries the live, count and mutual contact fields.
                                list.add(contactitem1);
                        }

                        // A non-empty page is appended after the screen's existing contacts, so
                        // pages accumulate. The whole list is then stored on the application,
                        // through setFriends for view type 2 and setMutualFriends for view type 1.
                        // flagged ends false here and true for an empty page.
                        if(list.size() != 0)
                        {
                                ContactListScreen.getContacts(contactlistscreen).addAll(list);
                                if(ContactListScreen.getViewType(contactlistscreen) == 2)
                                        ContactListScreen.getApp(contactlistscreen).setFriends(ContactListScreen.getContacts(contactlistscreen));
                                else
                                if(ContactListScreen.getViewType(contactlistscreen) == 1)
                                        ContactListScreen.getApp(contactlistscreen).setMutualFriends(ContactListScreen.getContacts(contactlistscreen));
                                ContactListScreen.setFlagged(contactlistscreen, Boolean.valueOf(false));
                        } else
                        {
                                ContactListScreen.setFlagged(contactlistscreen, Boolean.valueOf(true));
                        }
                }
                catch(Exception exception) {
                        // On any parse or field error, flagged becomes false and the progress bar
                        // is hidden. Control then falls through to the final post, so
                        // SearchDoneRunnable still runs after HideProgressRunnable.
                        exception.printStackTrace();
                        ContactListScreen.setFlagged(contactlistscreen, Boolean.valueOf(false));
                        contactlistscreen.runOnUiThread(new HideProgressRunnable(this));
                }
        } else
        {
                ContactListScreen.setFlagged(contactlistscreen, Boolean.valueOf(true));
        }
        // This post happens at the end of every path, including failed requests and blank or
        // unparsable bodies, so a list refresh and onResults always follow a search.
        contactlistscreen.runOnUiThread(new SearchDoneRunnable(this));
    }

    /**
     * Package-private so that HideProgressRunnable and SearchDoneRunnable can reach the screen.
     */
    ContactListScreen contactlistscreen;
    private String query;
}
