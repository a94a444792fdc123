/*
 * Keeps only the message; no status code or cause is stored.
 */
package unnamed;

/**
 * Thrown when the server answers a sync with an error; the message is the server's error text.
 */
public final class ServerErrorException extends Exception {

	public ServerErrorException(String message) {
		super(message);
	}
}
