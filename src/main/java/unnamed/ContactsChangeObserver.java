/*
 * Counts contact content changes and posts a message tagged with the new count, delayed three
 * seconds, so only the last change in a burst triggers notification.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import co.selbera.sixdegrees.android.SixDegreezApplication;

public final class ContactsChangeObserver extends ContentObserver
{
	int changeCount = 0;
	private Handler handler = new ChangeHandler (this);
	SixDegreezApplication app;

	public ContactsChangeObserver (final SixDegreezApplication app)
	{
		super (null);
		this.app = app;
	}

	@Override
	public final void onChange (final boolean selfChange)
	{
		super.onChange (selfChange);
		changeCount++;
		// Pending earlier messages carry older counts, and ChangeHandler ignores them.
		handler.sendMessageDelayed (handler.obtainMessage (changeCount),
				3 * 1000);
	}

	@Override
	public final boolean deliverSelfNotifications ()
	{
		return true;
	}
}
