/*
 * Background thread that posts one chat message to the server's sync endpoint. A non-blank reply
 * with status 200 is passed to ChatScreen.handleSendResponse together with the ConfigValues the
 * thread was built with. The payload is a PostChatMessage command line followed by the encoded
 * user name, the encoded password and the message text, joined with "::". The message text is only
 * trimmed, not encoded. The transport comes from the app's getHelper rather than a new instance.
 */
package unnamed;

import android.os.Build;

import co.selbera.sixdegrees.android.ChatScreen;

import java.io.IOException;
import java.net.MalformedURLException;

public final class PostMessageThread extends Thread {
    /** chatScreen. */
    private ChatScreen chatScreen;

    /** message. */
    private String message = "";

    /** chatMessage. */
    private ConfigValues chatMessage;

    public PostMessageThread(ChatScreen mChatScreen, String msgAndNow, ConfigValues chatMessage) {
        super();
        this.chatScreen = mChatScreen;
        this.message = msgAndNow;
        this.chatMessage = chatMessage;

    }

    @Override
    public final void run() {
        super.run();
        String url = this.chatScreen.getResources().getString(R.string.server_url)
                + "/" + "sync";
        String payLoad = "";
        // API level 8 and up encode with Base64Codec and lower levels with LegacyEncoder; each
        // encoded part is trimmed before joining.
        final int photo = Build.VERSION.SDK_INT;
        if (photo >= 8) {
            Base64Codec base64Codec = new Base64Codec();
            payLoad = "PostChatMessage\r\n"
                    + (new String(base64Codec.encode(ChatScreen.getUser(this.chatScreen)
                            .getUserName().getBytes()))).trim()
                    + "::"
                    + (new String(base64Codec.encode(ChatScreen.getUser(this.chatScreen)
                            .getPassword().getBytes()))).trim()
                    + "::"
                    + (new String(this.message)).trim();
        } else {
            LegacyEncoder legacyEncoder = new LegacyEncoder();
            payLoad = "PostChatMessage\r\n"
                    + (new String(legacyEncoder.encode(ChatScreen.getUser(this.chatScreen)
                            .getUserName().getBytes()))).trim()
                    + "::"
                    + (new String(legacyEncoder.encode(ChatScreen.getUser(this.chatScreen)
                            .getPassword().getBytes()))).trim()
                    + "::"
                    + (new String(this.message)).trim();
        }

        HttpResponse2 response = null;
        ServerUrl serverUrl = new ServerUrl(url);
        HttpTransport httpTransport = ChatScreen.getApp(this.chatScreen).getHelper();
        httpTransport.serverUrl = serverUrl;
        try {
            response = httpTransport.send(payLoad);
        } catch (MalformedURLException e1) {
            Logger.error("Exception" + e1.getMessage());
        } catch (IOException e) {
            Logger.error("Exception" + e.getMessage());
        }

        // On a send error response stays null, and the method ends after logging without calling
        // handleSendResponse.
        if (response != null) {
            final int code = response.statusCode;

            // Only status 200 with a non-blank body reaches handleSendResponse. Any exception from
            // it is caught and logged here, on this background thread.
            if (code == 200) {
                try {
                    final String result = response.body;
                    if (!BaseContacts.isBlank(result)) {
                        ChatScreen.handleSendResponse(this.chatScreen, result, chatMessage);
                    }
                } catch (Exception e) {
                    Logger.error(e.getMessage());
                }
            }
        }
    }
}
