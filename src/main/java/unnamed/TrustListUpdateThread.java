/*
 * Background thread that uploads the trust list to the server's /sync endpoint. It builds a
 * CRLF-separated payload of cached user name, cached password, Android id and the comma-joined
 * list. It encodes that payload, prefixes the UpdateTrustList command line and sends it through
 * the application's HttpTransport. The response is not read, and transport errors are only
 * printed.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

public final class TrustListUpdateThread extends Thread {
    private SixDegreezApplication application;
    private ArrayList<String> trustList = null;

    public TrustListUpdateThread(SixDegreezApplication application2, ArrayList trustList2) {
        this.application = application2;
        this.trustList = trustList2;
    }

    @Override
    public final void run() {
        super.run();
        String serverAddress = this.application.getResources().getString(R.string.server_url).concat("/sync");
        int sdk_version = Build.VERSION.SDK_INT;
        // An empty list is sent as a single comma rather than an empty last line.
        String trustListContacts = ",";
        if (!this.trustList.isEmpty()) {
            trustListContacts = TextUtils.join(",", this.trustList);
        }
        String trustListCsv = "UserName:" + SixDegreezApplication.getCacheHelper(this.application).getUserName() + "\r\nPassword:" + SixDegreezApplication.getCacheHelper(this.application).getPassword() + "\r\n" + this.application.getAndroidId() + "\r\n" + trustListContacts;
        // Request body: command line followed by the encoded payload.
        if (sdk_version >= 8) {
            // Both branches give the same shape and differ only in the encoder: Base64Codec from
            // API 8, LegacyEncoder below it.
            String base64String = new String(new Base64Codec().encode(trustListCsv.getBytes()));
            trustListContacts = "UpdateTrustList\r\n" + base64String;
        } else {
            String legacyString = new String(new LegacyEncoder().encode(trustListCsv.getBytes()));
            trustListContacts = "UpdateTrustList\r\n" + legacyString;
        }
        ServerUrl syncUrl = new ServerUrl(serverAddress);
        HttpTransport httpTr = this.application.getHelper();
        httpTr.serverUrl = syncUrl;
        try {
            httpTr.send(trustListContacts);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }
}
