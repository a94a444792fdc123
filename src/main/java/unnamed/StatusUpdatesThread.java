/*
 * Fetches status updates from the server on a background thread and hands the result back to the
 * notification screen's UI thread. run builds a credential block from the screen's settings,
 * encodes it, prefixes a command line and posts it through the app's transport after pointing that
 * transport at the sync URL. The last-seen time is recorded whether or not the request succeeded.
 * A 200 response with a non-blank body goes to ThreadAdapterRefreshRunnable, a blank body goes to
 * AdapterNotifyRunnable, and any other outcome goes to ErrorToastRunnable2.
 */
package unnamed;

import android.os.Build;

import co.selbera.sixdegrees.android.NotificationScreen;

import java.io.IOException;
import java.net.MalformedURLException;

public final class StatusUpdatesThread extends Thread
{

    public StatusUpdatesThread(NotificationScreen notificationscreen)
    {
        super();
        screen = notificationscreen;
    }

    public final void run()
    {
        super.run();
        String s = screen.getResources().getString(0x7f080041).concat("/sync");
        String s1 = "";
        int i = Build.VERSION.SDK_INT;
        // Fields are CRLF-separated name:value lines, and the paging values are fixed at skip 0
        // and limit 10 on every run.
        s1 = (new StringBuilder("UserName:")).append(NotificationScreen.getSettings(screen).getUserName()).append("\r\nPassword:").append(NotificationScreen.getSettings(screen).getPassword()).append("\r\nskip:").append(0).append("\r\nlimit:").append(10).append("\r\n").toString();
        String s2 = "";
        // Devices at SDK level 8 or above use Base64Codec and older ones use LegacyEncoder, and
        // both results get the same command line in front.
        if(i >= 8)
        {
            Base64Codec base64codec = new Base64Codec();
            s2 = (new StringBuilder(String.valueOf("GetStatusUpdates\r\n"))).append(new String(base64codec.encode(s1.getBytes()))).toString();
        } else
        {
            LegacyEncoder legacyencoder = new LegacyEncoder();
            s2 = (new StringBuilder(String.valueOf("GetStatusUpdates\r\n"))).append(new String(legacyencoder.encode(s1.getBytes()))).toString();
        }
        ServerUrl serverurl = new ServerUrl(s);
        HttpTransport httpcommunicator = NotificationScreen.getApp(screen).getHelper();
        // The URL is set on the transport rather than passed to send, so it must be assigned
        // before the call.
        httpcommunicator.serverUrl = serverurl;
        HttpResponse2 httpresponse = null;
        try {if (false) throw new MalformedURLException();
              httpresponse = httpcommunicator.send(s2);
        } catch (MalformedURLException malformedurlexception1) {Logger.error((new StringBuilder("Exception")).append(malformedurlexception1.getMessage()).toString());
        } catch (IOException e) {Logger.error((new StringBuilder("Exception")).append(e.getMessage()).toString());
        }
        // This runs even after a caught exception, in which case httpresponse is still null and
        // control falls to the error toast branch.
        NotificationScreen.setLastSeenTime(screen, Long.valueOf(System.currentTimeMillis()));
        if(httpresponse != null && httpresponse.statusCode == 200)
            try
            {
                String s3 = httpresponse.body;
                if(!BaseContacts.isBlank(s3))
                {
                    // No UI work is posted once the activity is finishing.
                    if(!screen.isFinishing())
                        screen.runOnUiThread(new ThreadAdapterRefreshRunnable(this, s3));
                } else
                if(!screen.isFinishing())
                    screen.runOnUiThread(new AdapterNotifyRunnable(this));
            }
            catch(Exception exception)
            {
                Logger.error(exception.getMessage());
                screen.dismissLoadingDialog();
            }
        else
            screen.runOnUiThread(new ErrorToastRunnable2(screen));
    }

    /**
     * The byte argument is ignored, and construction delegates to the one-argument constructor.
     */
    public StatusUpdatesThread(NotificationScreen notificationscreen, byte byte0)
    {
        this(notificationscreen);
    }

    /**
     * This is package-visible so the posted runnables can reach the screen through the thread.
     */
    NotificationScreen screen;
}
