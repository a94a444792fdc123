/*
 * Runs on the UI thread to dismiss the group profile screen's progress indicator when a
 * group-create request is skipped.
 */
package unnamed;

final class GroupCreateHideProgressTask implements Runnable {
    private GroupCreateThread thread;
	
    GroupCreateHideProgressTask (GroupCreateThread thread) {
        this.thread = thread;
    }
	
	@Override
	public final void run () {
        thread.profile.hideProgress();
	}
}
