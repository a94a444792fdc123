/*
 * Sends the picker's selected contacts to the server off the main thread, using the same
 * UpdateTrustList command as TrustContactListUpdateThread. run builds a payload of user name,
 * password, client info and comma-joined contacts, encodes it, and prefixes the command line. It
 * sends the result to the server URL plus /sync through the app's HttpTransport, then posts
 * TrustListUpdateResult to the UI thread with the response, or null if the send threw.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import co.selbera.sixdegrees.android.TrustListPicker;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

public final class TrustListUpdateThread2 extends Thread
{
  private ArrayList<String> contacts = null;
  /**
   * Package-visible so TrustListUpdateResult can reach the picker.
   */
  TrustListPicker picker;

  public TrustListUpdateThread2(TrustListPicker paramTrustListPicker, ArrayList paramArrayList)
  {
    this.picker = paramTrustListPicker;
    this.contacts = paramArrayList;
  }

  @Override
  public final void run()
  {
    super.run();
    String str1 = TrustListPicker.getSixDegreezApplication(this.picker).getResources().getString(R.string.server_url) + "/sync";
    int i = Build.VERSION.SDK_INT;
    // With no contacts the last line is a single comma; for example, [a, b] gives a,b.
    String str2 = ",";
    if (!this.contacts.isEmpty())
      str2 = TextUtils.join(",", this.contacts);
    String str3 = "UserName:" + TrustListPicker.getTrustList(this.picker).getUserName() + "\r\nPassword:" + TrustListPicker.getTrustList(this.picker).getPassword() + "\r\n" + TrustListPicker.getSixDegreezApplication(this.picker).getClientInfo() + "\r\n" + str2;
    String localObject;
    // SDK level 8 and above encode with Base64Codec, older levels with LegacyEncoder. Only the
    // payload after the command line is encoded.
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
    // The request body carries the credentials, so it is not logged.
    Logger.debug("Invite users Details");
    ServerUrl localServerUrl = new ServerUrl(str1);
    HttpTransport localHttpTransport = TrustListPicker.getSixDegreezApplication(this.picker).getHttpTransport();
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
    this.picker.runOnUiThread(new TrustListUpdateResult(this, localHttpResponse2));
  }
}
