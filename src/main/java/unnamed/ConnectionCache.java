/*
 * Volatile, so a cancel set on one thread is seen by the other threads.
 */
package unnamed;

/**
 * The state a sync run shares between its adapter, engine and tasks: whether it has been cancelled.
 */
public final class ConnectionCache {
	public volatile boolean cancelled;
}
