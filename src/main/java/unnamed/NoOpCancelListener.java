/*
 * Dialog cancel listener that ignores cancellation. It does not keep the settings argument, so
 * cancelling changes no state.
 */
package unnamed;

import android.content.DialogInterface;

import co.selbera.sixdegrees.android.CreateGroupSettings;

public final class NoOpCancelListener implements DialogInterface.OnCancelListener {

	public NoOpCancelListener(CreateGroupSettings s)
	{
		
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		// do nothing
	}

}
