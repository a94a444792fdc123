/*
 * Each click appends a new row, built by GroupProfile.createSecondRow, to the profile's second
 * container; nothing limits how many rows can be added.
 */
package unnamed;

import android.view.View;
import android.view.View.OnClickListener;

import co.selbera.sixdegrees.android.GroupProfile;

public final class GroupProfileAddSecondListener implements OnClickListener {
	private GroupProfile profile;
	
	public GroupProfileAddSecondListener (GroupProfile p) {
		profile = p;
	}

	@Override
	public final void onClick(View v) {
		GroupProfile.getSecondContainer(profile).addView(GroupProfile.createSecondRow(profile));
	}
}
