/*
 * Background thread that asks the server's /sync endpoint to verify the users in a prepared emails
 * string. The payload has the same layout as in TrustListUpdateThread: user name, password,
 * Android id and the emails, encoded and prefixed with a VerifyUsers command line. Only a non-null
 * response with status 200 clears the cached country code and saves the verify list.
 */
package unnamed;

import android.os.Build;

import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.io.IOException;
import java.net.MalformedURLException;

public final class VerifyUsersThread2 extends Thread {
    private SixDegreezApplication application;
    private String emails = null;

    public VerifyUsersThread2(SixDegreezApplication application2, String emails2) {
        this.application = application2;
        this.emails = emails2;
    }

    @Override
    public final void run() {
        super.run();
        String serverAddress = this.application.getResources().getString(R.string.server_url).concat("/sync");
        int sdk_version = Build.VERSION.SDK_INT;
        // Stays null if sending throws, which skips the follow-up at the end.
        HttpResponse2 response = null;
        String emailsCsv = "UserName:" + SixDegreezApplication.getCacheHelper(this.application).getUserName() + "\r\nPassword:" + SixDegreezApplication.getCacheHelper(this.application).getPassword() + "\r\n" + this.application.getAndroidId() + "\r\n" + this.emails;
        // Request body: command line followed by the encoded payload.
        if (sdk_version >= 8) {
            // API 8 and above use Base64Codec and older versions use LegacyEncoder, with the same
            // command-line prefix either way.
            String base64String = new String(new Base64Codec().encode(emailsCsv.getBytes()));
            emailsCsv = "VerifyUsers\r\n" + base64String;
        } else {
            String legacyString = new String(new LegacyEncoder().encode(emailsCsv.getBytes()));
            emailsCsv = "VerifyUsers\r\n" + legacyString;
        }
        ServerUrl syncUrl = new ServerUrl(serverAddress);
        HttpTransport httpTr = this.application.getHelper();
        httpTr.serverUrl = syncUrl;
        try {
            response = httpTr.send(emailsCsv);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        if (response != null && response.statusCode == 200) {
            SixDegreezApplication.getCacheHelper(this.application).setCountryCode("");
            this.application.saveVerifyList();
        }
    }
}
