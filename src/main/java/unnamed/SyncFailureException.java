/*
 * Checked exception carrying the server's error text as its message.
 */
package unnamed;

/**
 * A sync the server failed; the message is the server's error text.
 */
public class SyncFailureException extends Exception {

	public SyncFailureException(String message) {
		super(message);
	}
}
