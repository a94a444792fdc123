/*
 * Abstract; post only forwards to send, so subclasses supply just send.
 */
package unnamed;

import java.io.IOException;

/**
 * The helper client some threads post through: {@link #post(String)} is the same request as send.
 */
public abstract class HttpClient2 extends HttpHelper {

	public HttpResponse2 post(String data) throws IOException {
		return send(data);
	}
}
