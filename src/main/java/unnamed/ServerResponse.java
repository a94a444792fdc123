/*
 * A new instance starts at 0, the no-answer value, until it is set.
 */
package unnamed;

/**
 * The outcome of a server request: the HTTP status, 0 when no answer came.
 */
public class ServerResponse {
	public int statusCode;
}
