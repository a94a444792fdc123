package unnamed;

final class ProfileSuccessRunnable implements Runnable {

	private ProfileExistenceThread task;

	/**
	 * @param task
	 *            The thread that checked the profile
	 */
	ProfileSuccessRunnable(ProfileExistenceThread task) {
		this.task = task;
	}

	/**
	 * Refreshes the fragment's views and dismisses the loading dialog
	 */
	public final void run() {
		// Views are refreshed before loading is dismissed. This runs on the UI thread.
		this.task.fragment.updateVisibility();
		this.task.fragment.updateProfileHeader();
		this.task.fragment.updateShareState();
		this.task.fragment.getApp().notifyContactsChanged();
		this.task.fragment.dismissLoading();
	}
}
