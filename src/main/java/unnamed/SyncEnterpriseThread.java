/*
 * Background thread that sends an AddEnterpriseAccount request to the server's /sync endpoint and
 * passes the response body to SyncResultRunnable on the UI thread. The request body is the command
 * line, then the encoded username and password and the trimmed extra data, joined with "::". key
 * and value are package-visible so that the result runnable can store them on success.
 */
package unnamed;

import android.os.Build;

import co.selbera.sixdegrees.android.AddEnterprise;

import java.io.IOException;
import java.net.MalformedURLException;

public final class SyncEnterpriseThread
  extends Thread
{
  AddEnterprise enterprise;
  String key;
  String value;
  private String extra;
  
  public SyncEnterpriseThread(AddEnterprise biz, String data, String entkey, String entname)
  {
    enterprise = biz;
    extra = data;
    key = entkey;
    value = entname;
  }
  
  public final void run()
  {
    String server = AddEnterprise.getApp(enterprise).getResources().getString(R.string.server_url).concat("/sync");
    String data = "AddEnterpriseAccount\r\n";
    String user;
    String pass;
    // Both SDK branches build the same body and differ only in the codec; each encoded credential
    // is trimmed, giving "AddEnterpriseAccount\r\n<user>::<pass>::<extra>".
    if (Build.VERSION.SDK_INT >= 8)
    {
      Base64Codec codec = new Base64Codec();
      
      user = new String(codec.encode(AddEnterprise.getU(enterprise).getUsername().getBytes())).trim();
      pass = new String(codec.encode(AddEnterprise.getU(enterprise).getPassword().getBytes())).trim();
      
      data = String.valueOf(data) + user + "::" + pass + "::";
      data = String.valueOf(data) + new String(extra).trim();
    }
    else
    {
      LegacyEncoder codec = new LegacyEncoder();
      
      user = new String(codec.encode(AddEnterprise.getU(enterprise).getUsername().getBytes())).trim();
      pass = new String(codec.encode(AddEnterprise.getU(enterprise).getPassword().getBytes())).trim();
      
      data = String.valueOf(data) + user + "::" + pass + "::";
      data = String.valueOf(data) + new String(extra).trim();
    }
    ServerUrl server2 = new ServerUrl(server);
    HttpTransport transport = new HttpTransport();
    transport.serverUrl = server2;
    // A send failure is only logged; response stays null, so the UI runnable still runs and
    // receives a null body.
    HttpResponse2 response = null;
    try
    {
      response = transport.send(data);
    }
    catch (MalformedURLException e)
    {
      Logger.error(e.getMessage());
    }
    catch (IOException e)
    {
      Logger.error(e.getMessage());
    }
    String body = response != null ? response.body : null;
    enterprise.runOnUiThread(new SyncResultRunnable(this, body));
  }
}
