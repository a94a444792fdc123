/*
 * Runnable that ProfileExistenceThread2 posts to the UI thread after handling a 200 response; it
 * hides the screen's progress.
 */
package unnamed;

final class ProfileRefreshOnSuccess implements Runnable {
    private ProfileExistenceThread2 thread;

	ProfileRefreshOnSuccess(ProfileExistenceThread2 proprocessthread) {
		super();
		thread = proprocessthread;
	}

	@Override
	public final void run() {
		thread.screen.hideProgress();
	}
}
