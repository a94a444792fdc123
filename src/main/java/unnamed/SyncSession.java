package unnamed;

/**
 * 
 * currentTask holds the task to run next; a task hands over by setting it
 *
 */
public abstract class SyncSession {
	/**
	 * SyncRefreshTask runs the new value itself when it differs from the running task.
	 */
	public SyncTask2 currentTask;
}
