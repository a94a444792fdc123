/*
 * Fetches a place's phone number in the background, then opens its detail screen. doInBackground
 * receives the list position as text and requests the place-details XML for that place's
 * reference. It writes the international_phone_number, or "Not available", back into the screen's
 * getGroups list. onPostExecute hides the progress shown by PlaceClickListener, then either saves
 * the places and starts GooglePlaceDetails or shows a connection-failed toast.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import co.selbera.sixdegrees.android.ContactListScreen;
import co.selbera.sixdegrees.android.GooglePlaceDetails;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final class PlaceDetailsTask extends AsyncTask
{
  private ContactListScreen screen;

  private PlaceDetailsTask(ContactListScreen paramContactListScreen)
  {
    this.screen = paramContactListScreen;
  }

  /**
   * The byte argument is ignored; it only selects this package-visible constructor.
   */
  PlaceDetailsTask(ContactListScreen paramContactListScreen, byte paramByte)
  {
    this(paramContactListScreen);
  }

  /**
   * Returns the position on success, -1 when the network is unavailable or the status is not 200,
   * and null for an empty body or any caught exception.
   */
  private Integer fetchPhoneNumber(String[] paramArrayOfString)
  {
    Integer localInteger;
    if (!ContactListScreen.getApp(this.screen).isNetworkAvailable())
    {
      localInteger = Integer.valueOf(-1);
    }
    else
    {
      // The position arrives as text, so "3" selects element 3 of getGroups.
      localInteger = Integer.valueOf(Integer.parseInt(paramArrayOfString[0]));
      PlaceResult localPlaceResult = (PlaceResult)ContactListScreen.getGroups(this.screen).get(localInteger.intValue());
      DefaultHttpClient localDefaultHttpClient = new DefaultHttpClient();
      StringBuilder localStringBuilder = new StringBuilder();
      try
      {
        // The place's reference identifies it in the details request.
        String str1 = "&reference=" + localPlaceResult.reference;
        String str2 = "https://maps.googleapis.com/maps/api/place/details/xml?&key=YOUR_API_KEY" + str1 + "&sensor=true";
        HttpResponse localHttpResponse = localDefaultHttpClient.execute(new HttpGet(str2));
        int i = localHttpResponse.getStatusLine().getStatusCode();
        if (i == 200)
        {
          InputStreamReader localInputStreamReader = new InputStreamReader(localHttpResponse.getEntity().getContent());
          BufferedReader localBufferedReader = new BufferedReader(localInputStreamReader);
          // Response lines are joined with their line breaks dropped.
          while (true)
          {
            String str3 = localBufferedReader.readLine();
            if (str3 == null)
              break;
            localStringBuilder.append(str3);
          }
          String str4 = localStringBuilder.toString();
          if (!StringUtils.isBlank(str4))
          {
            DocumentBuilderFactory localDocumentBuilderFactory = DocumentBuilderFactory.newInstance();
            localDocumentBuilderFactory.setExpandEntityReferences(false);
            DocumentBuilder localDocumentBuilder = localDocumentBuilderFactory.newDocumentBuilder();
            // The joined text is encoded as UTF-8 bytes for the parser.
            InputSource localInputSource = new InputSource(new ByteArrayInputStream(str4.getBytes("utf-8")));
            Document localDocument = localDocumentBuilder.parse(localInputSource);
            localDocument.getDocumentElement().normalize();
            NodeList localNodeList1 = localDocument.getElementsByTagName("result");
            // Only the direct children of each result element are checked, by name without regard
            // to case; if several match, the last one read wins.
            for (int j = 0; j < localNodeList1.getLength(); j++)
            {
              NodeList localNodeList2 = localNodeList1.item(j).getChildNodes();
              for (int k = 0; k < localNodeList2.getLength(); k++)
              {
                Node localNode = localNodeList2.item(k);
                if (localNode.getNodeName().equalsIgnoreCase("international_phone_number"))
                  localPlaceResult.phoneNumber = localNodeList2.item(k).getTextContent();
              }
            }
            // The "Not available" marker makes the number non-blank, so a later click opens
            // details without fetching again.
            if (StringUtils.isBlank(localPlaceResult.phoneNumber))
              localPlaceResult.phoneNumber = "Not available";
            // Writes the updated place back at its index in the shared list.
            ContactListScreen.getGroups(this.screen).set(localInteger.intValue(), localPlaceResult);
            return localInteger;
          }
          else
          {
            // A blank body yields null, which onPostExecute treats as a failure.
            Integer localInteger2 = null;
            return localInteger2;
          }
        }
        else
        {
          return Integer.valueOf(-1);
        }
      }
      catch (HttpResponseException localHttpResponseException)
      {
        Log.e("Error:", localHttpResponseException.getMessage());
        localInteger = null;
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
        localInteger = null;
      }
      catch (Exception localException)
      {
        Log.e("Error:", localException.getMessage());
        localInteger = null;
      }
    }
    return localInteger;
  }

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    return fetchPhoneNumber((String[])paramArrayOfObject);
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    Integer localInteger = (Integer)paramObject;
    super.onPostExecute(localInteger);
    // Progress is hidden on every outcome, before the result is checked.
    this.screen.hideProgress();
    if ((localInteger != null) && (localInteger.intValue() != -1))
    {
      PlaceResult localPlaceResult = (PlaceResult)ContactListScreen.getGroups(this.screen).get(localInteger.intValue());
      // The whole list, including the new phone number, is saved before the details screen opens.
      ContactListScreen.getApp(this.screen).savePlaces(ContactListScreen.getGroups(this.screen));
      Intent localIntent = new Intent(this.screen, GooglePlaceDetails.class);
      localIntent.putExtra("GooglePlace", localPlaceResult);
      this.screen.startActivity(localIntent);
      this.screen.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    else
    {
      // Both null and -1 end here, with a short toast.
      Toast.makeText(this.screen, this.screen.getResources().getString(R.string.error_connect_failed), 0).show();
    }
  }
}
