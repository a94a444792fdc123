/*
 * Posted to the UI thread after LoadContactIdsRunnable changes selectedIds, so the contact grid
 * rebinds and its checkboxes show the new selection.
 */
package unnamed;

final class NotifyAdapterRunnable implements Runnable {
    private LoadContactIdsRunnable task;
	
	NotifyAdapterRunnable(LoadContactIdsRunnable task) {
        this.task=task;
    }

	@Override
	public final void run() {
		if (this.task.fragment.contactAdapter != null) {
            this.task.fragment.contactAdapter.notifyDataSetChanged();
        }
	}
}
