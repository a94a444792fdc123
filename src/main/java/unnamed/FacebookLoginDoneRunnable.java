package unnamed;

final class FacebookLoginDoneRunnable implements Runnable {
	private FacebookSessionRunnable task;

	FacebookLoginDoneRunnable(FacebookSessionRunnable task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.clickListener.fragment.dismissLoading();
	}

}
