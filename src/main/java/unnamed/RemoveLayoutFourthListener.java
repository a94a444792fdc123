/*
 * Click listener that removes the RelativeLayout it was built with from the GroupProfile container
 * returned by getSecondaryLayoutContainer, whichever view it is attached to.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import co.selbera.sixdegrees.android.GroupProfile;

public final class RemoveLayoutFourthListener implements View.OnClickListener {

	public RemoveLayoutFourthListener(
			GroupProfile profile, RelativeLayout layout) {
		this.profile = profile;
		this.layout = layout;
	}

	public final void onClick(View view) {
		GroupProfile.getSecondaryLayoutContainer(profile).removeView(layout);
	}
	
	private final RelativeLayout layout;
	private GroupProfile profile;
}
