/*
 * Checked base for sync failures tied to the device store's state; StorageFullException extends
 * it.
 */
package unnamed;

/**
 * A sync that cannot go on in the state the device store is in.
 */
public class SyncStateException extends Exception {

	public SyncStateException(String message) {
		super(message);
	}
}
