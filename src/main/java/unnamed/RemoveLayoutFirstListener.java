/*
 * Click listener that removes the RelativeLayout it was built with from the GroupProfile container
 * returned by getLayoutContainer, whichever view it is attached to.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import co.selbera.sixdegrees.android.GroupProfile;

public final class RemoveLayoutFirstListener implements View.OnClickListener {

	public RemoveLayoutFirstListener(GroupProfile profile,
			RelativeLayout layout) {
		this.profile = profile;
		this.layout = layout;
	}

	public final void onClick(View view) {
		GroupProfile.getLayoutContainer(profile).removeView(layout);
	}

	private final RelativeLayout layout;
	private GroupProfile profile;
}
