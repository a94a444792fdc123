/*
 * Dismisses the fragment's loading dialog on the UI thread when the profile check gets no usable
 * response.
 */
package unnamed;

final class ProfileFailureRunnable implements Runnable {
	private ProfileExistenceThread task;

	ProfileFailureRunnable(ProfileExistenceThread task) {
		this.task = task;
	}

	public final void run() {
		this.task.fragment.dismissLoading();
	}
}
