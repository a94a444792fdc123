/*
 * Starts the share target picked in a dialog, where the clicked index selects a ShareTarget2 whose
 * intent launches with request code 2.
 */
package unnamed;

import android.content.DialogInterface;

import co.selbera.sixdegrees.android.GroupSettings;

import java.util.ArrayList;

public final class DialogOptionClickListener implements DialogInterface.OnClickListener {
	private GroupSettings settings;
	private final ArrayList targets;
	public DialogOptionClickListener(GroupSettings settings, ArrayList targets) {
		this.settings = settings;
		this.targets = targets;
	}
	public void onClick(DialogInterface dialog, int item) {
		// The unchecked cast means the list must hold only ShareTarget2 items, in dialog order.
		settings
		.startActivityForResult(((ShareTarget2)targets.get(item)).intent, 2);
	}
}
