/*
 * Posts a gzip-compressed string body to the current server URL and returns the response body and
 * status code. send makes up to retryCount attempts and stops at the first 200 response; any other
 * status, exception or OutOfMemoryError is logged and the next attempt starts. The cookie is
 * captured from the first response and sent with every later request through the same instance.
 */
package unnamed;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class HttpTransport extends BaseTransport implements Runnable {

    /**
     * Sets the maximum number of attempts per send. With 3 attempts, a request that fails twice
     * and then succeeds logs i as 2.
     */
    private int retryCount = 3;

    @Override
    public HttpResponse2 send(String data) throws IOException {
        // All attempts share one response object. If every attempt fails, send never sets its
        // fields, so callers check statusCode before they use body.
        HttpResponse2 responseObj = new HttpResponse2();
        Logger.debug("Sending data " + data.length());
        OutputStream outputStream = null;
        InputStream inputStream = null;

        for (int i = 0; i < retryCount; i++) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl.getUrl()).openConnection();
                int dataSize = data.length();

                connection.setDoInput(true);
                connection.setDoOutput(true);

                if (cookie != null) {
                    connection.setRequestProperty("Cookie", cookie);
                }
                // The request body is always gzipped. The reply is unwrapped only when its
                // Content-Encoding header says gzip.
                connection.setRequestProperty("Accept-Encoding", "gzip");
                connection.setRequestProperty("Content-Encoding", "gzip");

                outputStream = connection.getOutputStream();
                outputStream = new GZIPOutputStream(new BufferedOutputStream(outputStream));
                outputStream.write(data.getBytes());
                outputStream.flush();
                // The body must be fully written and closed before getResponseCode, which sends
                // the request and waits for the reply.
                outputStream.close();

                int response = connection.getResponseCode();
                // storeCookie leaves an empty string when the response has no cookie. That value
                // is non-null, so headers are read only after the first response.
                if (cookie == null) {
                    storeCookie(connection);
                }

                if (response == HttpURLConnection.HTTP_OK) {
                    inputStream = connection.getInputStream();
                    String encoding = connection.getHeaderField("Content-Encoding");

                    if (encoding != null && (encoding.equalsIgnoreCase("gzip"))) {
                        inputStream = new GZIPInputStream(inputStream);
                    }

                    byte[] rlt = readAll(inputStream);
                    if (rlt != null) {
                        String rltStr = new String(rlt);
                        responseObj.body = rltStr;
                        responseObj.statusCode = response;
                        Logger.info("Message went out in " + Integer.toString(i) + "retries");

                        if (responseObj.body.contains("Server Being Upgraded")) {
                            throw new ServerUpgradingException();
                        }
                        break;

                    } else {
                        responseObj.body = "";
                        Log.i("Six Degrees", "HTTP Transport - Out of Memory ");
                        responseObj.statusCode = response;
                        break;
                    }
                } else {
                    // A non-200 response becomes an IOException, so the catch below logs it and
                    // the loop tries again.
                    throw new IOException("HTTP response code: " + response);
                }
            } catch (OutOfMemoryError e) {
                Logger.error("OutofMemory in sending data " + e.getMessage());
            } catch (Exception e) {
                Logger.error("Exception in sending data " + e.getMessage());
            } finally {
                // Both streams are closed and set to null after every attempt, so a retry starts
                // without any stream left from the previous attempt.
                try {
                    Log.i("", "connection closed");
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                        outputStream = null;
                    }
                    inputStream = null;
                } catch (Exception ex) {
                    Logger.error(ex.getMessage());
                }
            }
        }

        return responseObj;
    }

    /**
     * Copies the stream in 1 KB chunks until read returns 0 or -1, then closes it. The whole body
     * is held in memory.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        byte[] buff;
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        byte[] tbuffer = new byte[1024];

        while (true) {
            int len = in.read(tbuffer);
            if (len <= 0) {
                break;
            }
            bOut.write(tbuffer, 0, len);
        }
        buff = bOut.toByteArray();
        in.close();
        return buff;
    }

    /**
     * Walks the header keys starting at index 1 and keeps the part of a Set-Cookie value before
     * the first ';'. For example, "SID=x; Path=/" gives "SID=x". When there are several matches,
     * the last one wins.
     */
    private void storeCookie(HttpURLConnection connection) {
        String str = "";

        if (connection != null) {
            int n = 1;
            String hfKey, hfVal;
            while ((hfKey = connection.getHeaderFieldKey(n)) != null) {
                if (hfKey.equalsIgnoreCase("set-cookie")) {
                    hfVal = connection.getHeaderField(hfKey);
                    int pos = hfVal.indexOf(";");
                    // a cookie without attributes has no ';'
                    str = pos >= 0 ? hfVal.substring(0, pos) : hfVal;
                }
                n++;
            }
        }
        cookie = str;
    }

    private String cookie = null;

    @Override
    public void run() {
    }

}
