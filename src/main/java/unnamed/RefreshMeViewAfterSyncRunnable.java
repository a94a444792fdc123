/*
 * Posted by MeRequestCallback5 for a registered account to dismiss the home fragment's loading
 * view on the UI thread.
 */
package unnamed;

final class RefreshMeViewAfterSyncRunnable implements Runnable {
	private MeRequestCallback5 parent;

	RefreshMeViewAfterSyncRunnable(MeRequestCallback5 meRequestCallback) {
		this.parent = meRequestCallback;
	}
	
	@Override
	public final void run() {
		parent.parent.fragment.dismissLoading();
	}
}
