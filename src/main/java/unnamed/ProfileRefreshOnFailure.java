/*
 * Runnable that ProfileExistenceThread2 posts to the UI thread when no 200 response arrives; it
 * hides the screen's progress.
 */
package unnamed;

final class ProfileRefreshOnFailure implements Runnable {
    private ProfileExistenceThread2 thread;

	ProfileRefreshOnFailure(ProfileExistenceThread2 proprocessthread) {
		super();
		thread = proprocessthread;
	}

	@Override
	public final void run() {
		thread.screen.hideProgress();
	}
}
