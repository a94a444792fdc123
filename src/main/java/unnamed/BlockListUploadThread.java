package unnamed;

import android.os.Build;

import co.selbera.sixdegrees.android.BlockContactList;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

public final class BlockListUploadThread extends Thread
{
  BlockContactList list;
  private ArrayList<String> names = null;

  public BlockListUploadThread(BlockContactList paramBlockContactList, ArrayList paramArrayList)
  {
    this.list = paramBlockContactList;
    this.names = paramArrayList;
  }

  @Override
  public final void run()
  {
    super.run();
    String str1 = BlockContactList.getAppOf(this.list).getResources().getString(R.string.server_url) + "/sync";
    String str2 = String.valueOf(Build.VERSION.SDK_INT);
    String str3 = ",";
    if (!this.names.isEmpty())
      str3 = this.names.toString().replace("[", "").replace("]", "");
    String str4 = "UserName:" + BlockContactList.getModelOf(this.list).getUserName() + "\r\nPassword:" + BlockContactList.getModelOf(this.list).getPassword() + "\r\n" + BlockContactList.getAppOf(this.list).getClientInfo() + "\r\n" + str3;
    String str5;
    if (Integer.valueOf(str2).intValue() >= 8)
    {
      Base64Codec localBase64Codec = new Base64Codec();
      str5 = "UpdateBlockList\r\n" + new String(localBase64Codec.encode(str4.getBytes()));
    }
    else
    {
      LegacyEncoder localLegacyEncoder = new LegacyEncoder();
      str5 = "UpdateBlockList\r\n" + new String(localLegacyEncoder.encode(str4.getBytes()));
    }
    Logger.debug("Invite users Details : UpdateBlockList request");
    ServerUrl localServerUrl = new ServerUrl(str1);
    HttpTransport localHttpTransport = BlockContactList.getAppOf(this.list).getHttpTransport();
    localHttpTransport.serverUrl = localServerUrl;
    ServerResponse localServerResponse;
    try
    {
      localServerResponse = localHttpTransport.send(str5);
    }
    catch (MalformedURLException localMalformedURLException)
    {
      localMalformedURLException.printStackTrace();
      localServerResponse = null;
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
      localServerResponse = null;
    }
    this.list.runOnUiThread(new UploadResultRunnable(this, localServerResponse));
  }
}
