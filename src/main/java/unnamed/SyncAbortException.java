/*
 * Checked exception whose message is always the fixed text its constructor sets.
 */
package unnamed;

/**
 * A sync stopped because the server refused a step, or the sync mode is unknown.
 */
public final class SyncAbortException extends Exception {

	public SyncAbortException() {
		super("Sync aborted");
	}
}
