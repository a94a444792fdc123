/*
 * Closes the group screen's progress dialog on the UI thread when the update had nothing to send.
 */
package unnamed;

final class ProgressDismissRunnable implements Runnable{
	private GroupUpdateThread thread;
	ProgressDismissRunnable(GroupUpdateThread thread) {
		this.thread = thread;
	}
	@Override
	public void run() {
		thread.settings.dismissProgress();
	}
}
