/*
 * Each click appends a new row, built by GroupProfile.createThirdRow, to the profile's third
 * container; nothing limits how many rows can be added.
 */
package unnamed;

import android.view.View;
import android.view.View.OnClickListener;

import co.selbera.sixdegrees.android.GroupProfile;

public final class GroupProfileAddThirdListener implements OnClickListener {
	private GroupProfile profile;
	
	public GroupProfileAddThirdListener (GroupProfile p) {
		profile = p;
	}

	@Override
	public final void onClick(View v) {
		GroupProfile.getThirdContainer(profile).addView(GroupProfile.createThirdRow(profile));
	}
}
