/*
 * Cancel listener for the add-contact dialog. Both the constructor and onCancel do nothing, so
 * cancelling leaves the activity as it was.
 */
package unnamed;

import android.content.DialogInterface;

import co.selbera.sixdegrees.android.AddContact;

public final class AddContactCancelListener implements DialogInterface.OnCancelListener {
	
	public AddContactCancelListener(AddContact act) {
		
	}
	
	@Override
	public final void onCancel(DialogInterface d) {
		// No impl.
	}

}
