/*
 * Unchecked, so parsing code can throw it without declaring it.
 */
package unnamed;

/**
 * Thrown by SyncMlParser when a SyncML element lacks a required child.
 */
public final class SyncMlException extends RuntimeException {

	public SyncMlException(String message) {
		super(message);
	}
}
