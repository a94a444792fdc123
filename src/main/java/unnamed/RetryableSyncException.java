package unnamed;

/**
 * A sync failure after which the sync adapter simply tries again on its next pass.
 */
public final class RetryableSyncException extends Exception {
}
