/*
 * Refreshes the activity of the ContactSyncAllThread. When DuplicateContacts finds no pending
 * numbers, it also shows the no-duplicates notice.
 */
package unnamed;

import co.selbera.sixdegrees.android.DuplicateContacts;

final class DuplicateContactsRunnable implements Runnable
{
	private ContactSyncAllThread holder;
	DuplicateContactsRunnable(ContactSyncAllThread holder)
	{
		this.holder = holder;
	}
	
	@Override
	public final void run()
	{
		this.holder.activity.refreshList();
		
		if (DuplicateContacts.getPendingNumbers(this.holder.activity)
				.isEmpty()) {
			DuplicateContacts
					.showNoDuplicatesFound(this.holder.activity);
		}
	}
}
