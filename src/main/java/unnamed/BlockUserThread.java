/*
 * Background thread that sends a block or unblock request for one chat user to the server's sync
 * endpoint, then hands the reply body to BlockUserResultRunnable on the UI thread. The payload
 * holds the credentials, the target user name and the flag, encoded after a BlockChatUser command
 * line. The runnable reads the chatScreen and message fields back from this thread.
 */
package unnamed;

import android.os.Build;

import co.selbera.sixdegrees.android.ChatScreen;

import java.io.IOException;
import java.net.MalformedURLException;

public final class BlockUserThread extends Thread {
    ChatScreen chatScreen;

    /** message. */
    String message = "";

    /** userName. */
    private String userName;

    public BlockUserThread(ChatScreen mChatScreen, String user, String now) {
        super();
        this.chatScreen = mChatScreen;
        this.userName = user;
        this.message = now;
    }

    @Override
    public final void run() {
        String url = ChatScreen.getApp(this.chatScreen).getResources().getString(R.string.server_url)
                + "/" + "sync";
        String payLoad = "UserName:" + ChatScreen.getUser(this.chatScreen).getUserName()
                + "\r\nPassword:" + ChatScreen.getUser(this.chatScreen).getPassword()
                + "\r\n"
                + userName + "\r\n" + this.message;

        // Devices at API level 8 or higher use Base64Codec and lower ones use LegacyEncoder; both
        // wrap the same fields behind the same command line.
        int photo = Build.VERSION.SDK_INT;
        if (photo >= 8) {
            Base64Codec base64Codec = new Base64Codec();
            payLoad = "BlockChatUser\r\n"
                    + new String(base64Codec.encode(payLoad.getBytes()))
                            .trim();
        } else {
            LegacyEncoder legacyEncoder = new LegacyEncoder();
            payLoad = "BlockChatUser\r\n"
                    + new String(legacyEncoder.encode(payLoad.getBytes()))
                            .trim();
        }

        HttpResponse2 response = null;
        ServerUrl serverUrl = new ServerUrl(url);
        HttpTransport httpTransport = new HttpTransport();
        httpTransport.serverUrl = serverUrl;
        try {
            response = httpTransport.send(payLoad);
        } catch (MalformedURLException e1) {
            Logger.error(e1.getMessage());
        } catch (IOException e) {
            Logger.error(e.getMessage());
        }
        // A failed send leaves response null, so the runnable gets an empty string and only
        // dismisses the dialog.
        final String result = response != null ? response.body : "";

        this.chatScreen.runOnUiThread(new BlockUserResultRunnable(this, result));
    }
}
