/*
 * Runs on the UI thread after UpdatePrivacyLevelThread finishes, dismissing the loading view and
 * then refreshing the fragment's option toggles.
 */
package unnamed;

final class RefreshFragmentRunnable implements Runnable {

	private UpdatePrivacyLevelThread parent;

	RefreshFragmentRunnable(UpdatePrivacyLevelThread updatePrivacyThread) {
		this.parent = updatePrivacyThread;
	}
	
	@Override
	public final void run() {		
		parent.fragment.dismissLoading();		
		parent.fragment.updateOptionToggles();
	}
}
