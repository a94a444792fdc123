/*
 * Checked failure raised when the server reports its store full.
 */
package unnamed;

/**
 * The server alerted 430: its store for this user is full.
 */
public final class StorageFullException extends SyncStateException {

	public StorageFullException(String message) {
		super(message);
	}
}
