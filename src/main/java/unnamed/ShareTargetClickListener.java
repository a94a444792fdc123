/*
 * When a share option is picked in a dialog, it starts that target's intent from the settings
 * activity with request code 2, so the result returns there.
 */
package unnamed;

import android.content.DialogInterface;

import co.selbera.sixdegrees.android.CreateGroupSettings;

import java.util.ArrayList;

public final class ShareTargetClickListener implements DialogInterface.OnClickListener {

	private final ArrayList targets;
	private CreateGroupSettings settings;
	
	public ShareTargetClickListener(CreateGroupSettings s, ArrayList t) {
		settings = s;
		targets = t;
	}
	
	@Override
	public final void onClick(DialogInterface di, int which) {
		// which is used directly as an index into targets, so the list order must match the
		// dialog's item order.
		final ShareTarget target = (ShareTarget) targets.get(which);
		settings.startActivityForResult(target.intent, 2);
	}
}
