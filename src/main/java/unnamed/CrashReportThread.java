/*
 * Thread that sends a debug report string to the server's sync endpoint and logs whether the reply
 * had status 200.
 */
package unnamed;

import android.content.Context;

import co.selbera.sixdegrees.android.R;

import java.io.IOException;
import java.net.MalformedURLException;

public final class CrashReportThread extends Thread {
    private Context context;
    private String sInfo;
    private AppSettings syncState;
    
    public CrashReportThread(String sInfo, AppSettings syncState, Context context) {
        this.sInfo = sInfo;
        this.syncState = syncState;
        this.context = context;
    }
    
    @Override
    public final void run() {
        super.run();
        // Used only when no context is given; otherwise the target is the server_url resource plus
        // "/sync".
        String baseUrl = "https://sync-service.example/sync";
        if (context != null)
            baseUrl = context.getResources().getString(R.string.server_url).concat("/sync");

        String sytString = "DEBUG LOG:";
        
        // With settings the body is "DEBUG LOG:" + user name + "::" + sInfo, e.g. "DEBUG
        // LOG:u1::trace"; without settings the name is left out.
        if (syncState != null)
            sytString += syncState.getUserName() + "::" + sInfo;

        else
            sytString += "::" + sInfo;
        
        HttpTransport client = new HttpTransport();
        client.serverUrl = new ServerUrl(baseUrl);
        HttpResponse2 resp = null;
        // On either exception resp stays null, which is logged as a failed send below.
        try {
            resp = client.send(sytString);
        } catch (MalformedURLException e) {
            Logger.error("Exception" + e.getMessage());

        } catch (IOException e) {
            Logger.error("Exception" + e.getMessage());

        }

        if (resp != null && resp.statusCode == 200) {
            Logger.info("Crash Report Sent success ");
        } else {
            Logger.info("Crash Report Sent failed ");
        }
    }
}
