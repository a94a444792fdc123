/*
 * Debounces contact changes: a delayed message triggers the application's invite notification only
 * if its what still equals the observer's latest change count.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class ChangeHandler extends Handler
{
	private ContactsChangeObserver observer;

	ChangeHandler (ContactsChangeObserver observer)
	{
		super ();
		this.observer = observer;
	}

	@Override
	public final void handleMessage (final Message msg)
	{
		if (msg.what == observer.changeCount)
		{
			observer.app.notifyHandlersInvite ();
		}
	}
}
