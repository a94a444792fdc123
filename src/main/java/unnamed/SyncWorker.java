/*
 * Starts a sync session by recording a new SyncRefreshTask as the session's current task, built
 * with the shared connection cache, and running it. A ServerErrorException from that run is
 * rethrown as InvalidCredentialsException with the same message; every other failure passes
 * through as thrown.
 */
package unnamed;

import java.io.IOException;

/**
 * Runs a SyncML session: SyncRefreshTask sends the opening alert and hands over to SyncDataTask.
 * A server that does not accept the credentials (a header status other than 212 in reply to the
 * opening alert) comes out as InvalidCredentialsException, a full store as StorageFullException (a
 * SyncStateException).
 */
public final class SyncWorker {
	private final SyncTask session;
	private final ConnectionCache state;

	public SyncWorker(SyncTask session, ConnectionCache state) {
		this.session = session;
		this.state = state;
	}

	public final void execute() throws IOException, ServerUpgradingException, SyncFailureException,
			SyncAbortException, SyncStateException {
		session.currentTask = new SyncRefreshTask(session, state);
		try {
			session.currentTask.execute();
		} catch (ServerErrorException e) {
			throw new InvalidCredentialsException(e.getMessage());
		}
	}
}
