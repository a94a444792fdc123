/*
 * Callers set serverUrl before calling send, which takes the request text and returns the server's
 * answer or throws IOException.
 */
package unnamed;

import java.io.IOException;

/**
 * A client that posts a command to the server at {@link #serverUrl}. The app's one implementation is
 * {@link HttpTransport}, so every caller's request goes out through the same code.
 */
public abstract class HttpHelper {
	public ServerUrl serverUrl;

	public abstract HttpResponse2 send(String data) throws IOException;
}
