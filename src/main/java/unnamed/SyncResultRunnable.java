/*
 * Handles the sync response on the UI thread. It always dismisses the loading dialog and ignores a
 * blank body. A body containing Success saves the key/value pair as the enterprise map and as
 * one-item enterprise lists, opens GroupsList and closes the form; any other body is shown in a
 * confirm dialog.
 */
package unnamed;

import android.content.Intent;

import co.selbera.sixdegrees.android.AddEnterprise;
import co.selbera.sixdegrees.android.GroupsList;

import java.util.ArrayList;
import java.util.HashMap;

final class SyncResultRunnable
  implements Runnable
{
  private final String result;
  private SyncEnterpriseThread sync;
  
  SyncResultRunnable(SyncEnterpriseThread thread, String body)
  {
    sync = thread;
    result = body;
  }
  
  public final void run()
  {
    sync.enterprise.dismissLoadingDialog();
    if (!BaseContacts.isBlank(result))
    {
      // This is a substring test, so any body containing Success counts, while any other text is
      // shown to the user as it is.
      if (result.contains("Success"))
      {
        HashMap<String, String> map = new HashMap<>();
        
        map.put(sync.key, sync.value);
        
        AddEnterprise.getApp(sync.enterprise).saveEnterpriseMap(map);
        
        ArrayList<String> names = new ArrayList<>();
        
        ArrayList<String> ids = new ArrayList<>();
        
        names.add(sync.key);
        ids.add(sync.value);
        
        AddEnterprise.getApp(sync.enterprise).saveEnterpriseLists("enterprise", names, ids);
        
        Intent i = new Intent(sync.enterprise, GroupsList.class);
        
        sync.enterprise.startActivity(i);
        
        AddEnterprise.requestClose(sync.enterprise);
      }
      else
      {
        AddEnterprise.showConfirm(sync.enterprise, sync.enterprise.getResources().getString(R.string.txt_sup), result);
      }
    }
  }
}
