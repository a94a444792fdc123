/*
 * Each click appends a new row, built by GroupProfile.createFirstRow, to the profile's first
 * container; nothing limits how many rows can be added.
 */
package unnamed;

import android.view.View;
import android.view.View.OnClickListener;

import co.selbera.sixdegrees.android.GroupProfile;

public final class GroupProfileAddFirstListener implements OnClickListener {
	private GroupProfile profile;
	
	public GroupProfileAddFirstListener (GroupProfile p) {
		profile = p;
	}

	@Override
	public final void onClick(View v) {
		GroupProfile.getFirstContainer(profile).addView(GroupProfile.createFirstRow(profile));
	}
}
