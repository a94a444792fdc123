/*
 * Runs on the UI thread after LoaderInitTask has computed excludedIds, and starts loader 1 with
 * the fragment as its callbacks.
 */
package unnamed;

final class LoaderInitRunnable implements Runnable {

	private LoaderInitTask task;

	LoaderInitRunnable(LoaderInitTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		// Initialize the loader on the UI thread.
		task.fragment.getLoaderManager().initLoader(1, null, task.fragment);
	}
}
