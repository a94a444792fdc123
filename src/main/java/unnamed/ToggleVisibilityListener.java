/*
 * Expands or collapses a group profile's details view on click. A GONE view becomes VISIBLE and
 * gets the minus icon. Any other state, including INVISIBLE, becomes GONE and gets the plus icon.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.R;
import co.selbera.sixdegrees.android.GroupProfile;

public final class ToggleVisibilityListener implements View.OnClickListener {

	public ToggleVisibilityListener(GroupProfile profile) {
		this.profile = profile;
	}

	public final void onClick(View view) {
		if (GroupProfile.getDetailsView(profile).getVisibility() == View.GONE) {
			GroupProfile.getDetailsView(profile).setVisibility(View.VISIBLE);
			GroupProfile.getToggleIcon(profile).setImageResource(R.drawable.ic_tog_minus1);
		} else {
			GroupProfile.getDetailsView(profile).setVisibility(View.GONE);
			GroupProfile.getToggleIcon(profile).setImageResource(R.drawable.ic_tog_plus1);
		}
	}

	private GroupProfile profile;
}
