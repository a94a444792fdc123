/*
 * A Runnable that ActivateAccountThread posts to the UI thread to dismiss its screen's loading
 * dialog.
 */
package unnamed;

final class UiUpdateTask implements Runnable {

	private ActivateAccountThread owner;
	
	UiUpdateTask(final ActivateAccountThread activateAccountThread) {

		owner = activateAccountThread;
		
	}

	@Override
	public final void run() {

		owner.screen.dismissLoadingDialog();

	}

}
