package unnamed;

final class ProfileSyncDoneRunnable implements Runnable {
	private ProfileSyncThread2 syncTask;

	ProfileSyncDoneRunnable(
			ProfileSyncThread2 syncTask) {
		this.syncTask = syncTask;
	}

	@Override
	public final void run() {
		syncTask.fragment.dismissLoading();
	}

}
