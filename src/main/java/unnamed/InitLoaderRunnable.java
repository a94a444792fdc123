/*
 * Posted to the UI thread by ExcludedIdsLoader to start the fragment's contact loader, id 1, once
 * excludedIds is set.
 */
package unnamed;

final class InitLoaderRunnable implements Runnable {
    private ExcludedIdsLoader task;
	
	InitLoaderRunnable(ExcludedIdsLoader task){
        this.task=task;
    }

	@Override
	public final void run() {
		this.task.fragment.getLoaderManager().initLoader(1, null, this.task.fragment);
	}

}
