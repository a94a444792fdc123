/*
 * Sends the trust contact list to the server off the main thread. run builds a payload of user
 * name, password, client info and comma-joined contacts on separate lines, then encodes it. It
 * prefixes an UpdateTrustList command line and sends the result to the server URL plus /sync
 * through the app's HttpTransport. The response, or null on failure, is handed to
 * TrustContactListUpdateResult on the activity's UI thread.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import co.selbera.sixdegrees.android.TrustContactList;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

public final class TrustContactListUpdateThread extends Thread
{
  /**
   * Package-visible so TrustContactListUpdateResult can reach the activity.
   */
  TrustContactList activity = null;
  private ArrayList<String> contacts = null;

  public TrustContactListUpdateThread(TrustContactList paramTrustContactList, ArrayList paramArrayList)
  {
    this.activity = paramTrustContactList;
    this.contacts = paramArrayList;
  }

  @Override
  public final void run()
  {
    super.run();
    String str1 = TrustContactList.getSixDegreezApplication(this.activity).getResources().getString(R.string.server_url) + "/sync";
    int i = Build.VERSION.SDK_INT;
    // With no contacts the last line is a single comma; for example, [a, b] gives a,b.
    String str2 = ",";
    if (!this.contacts.isEmpty())
      str2 = TextUtils.join(",", this.contacts);
    String str3 = "UserName:" + TrustContactList.getTrustList(this.activity).getUserName() + "\r\nPassword:" + TrustContactList.getTrustList(this.activity).getPassword() + "\r\n" + TrustContactList.getSixDegreezApplication(this.activity).getClientInfo() + "\r\n" + str2;
    String localObject;
    // SDK level 8 and above encode with Base64Codec, older levels with LegacyEncoder. Only the
    // payload is encoded, not the command line. getBytes uses the platform default charset.
    if (i >= 8)
    {
      Base64Codec localBase64Codec = new Base64Codec();
      localObject = "UpdateTrustList\r\n" + new String(localBase64Codec.encode(str3.getBytes()));
    }
    else
    {
      LegacyEncoder localLegacyEncoder = new LegacyEncoder();
      localObject = "UpdateTrustList\r\n" + new String(localLegacyEncoder.encode(str3.getBytes()));
    }
    ServerUrl localServerUrl = new ServerUrl(str1);
    HttpTransport localHttpTransport = TrustContactList.getSixDegreezApplication(this.activity).getHttpTransport();
    // Sets the transport's target before sending, and the new URL stays on that transport object.
    localHttpTransport.serverUrl = localServerUrl;
    HttpResponse2 localHttpResponse2;
    try
    {
      localHttpResponse2 = localHttpTransport.send(localObject);
    }
    catch (MalformedURLException localMalformedURLException)
    {
      localMalformedURLException.printStackTrace();
      localHttpResponse2 = null;
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
      localHttpResponse2 = null;
    }
    this.activity.runOnUiThread(new TrustContactListUpdateResult(this, localHttpResponse2));
  }
}
