/*
 * A dialog cancel listener that ignores its GroupSettings argument and every cancel event.
 */
package unnamed;

import android.content.DialogInterface;

import co.selbera.sixdegrees.android.GroupSettings;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
	public DialogCancelListener(GroupSettings settings) {
		
	}
	public void onCancel(DialogInterface dialog) {
		
	}
}
