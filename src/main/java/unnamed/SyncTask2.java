/*
 * Abstract sync step bound to a session at construction; subclasses do their work in execute,
 * which may raise IO or server exceptions.
 */
package unnamed;

import java.io.IOException;

/**
 * One step of a SyncML session: SyncRefreshTask opens it, SyncDataTask exchanges the items. The
 * session is the SyncTask that runs the step.
 */
public abstract class SyncTask2 {
	public SyncSession session;

	public SyncTask2(SyncSession session) {
		this.session = session;
	}

	public abstract void execute() throws IOException, ServerUpgradingException, ServerErrorException,
			SyncAbortException, StorageFullException;
}
