/*
 * Adds the answer text to the inherited ServerResponse fields, such as statusCode.
 */
package unnamed;

/**
 * A server answer with its body text (null when no answer came).
 */
public class HttpResponse extends ServerResponse {
	public String body;
}
