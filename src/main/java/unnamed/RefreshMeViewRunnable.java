/*
 * Posted by MeRequestCallback5 when the user has neither a usable email nor a username, to dismiss
 * the loading view on the UI thread.
 */
package unnamed;

final class RefreshMeViewRunnable implements Runnable {
	private MeRequestCallback5 parent;
	
	RefreshMeViewRunnable(MeRequestCallback5 meRequestCallback) {
		this.parent = meRequestCallback;
	}
		
	@Override
	public final void run() {				
		parent.parent.fragment.dismissLoading();		
	}
}
