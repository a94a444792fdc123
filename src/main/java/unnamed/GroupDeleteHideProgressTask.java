/*
 * Dismisses the group members screen's progress indicator on the UI thread once a delete-group
 * request has returned.
 */
package unnamed;

final class GroupDeleteHideProgressTask implements Runnable {
	private GroupDeleteThread thread;
	
	GroupDeleteHideProgressTask (GroupDeleteThread thread) {
		this.thread = thread;
	}
	
	@Override
	public final void run () {
		thread.members.hideProgress();
	}
}
