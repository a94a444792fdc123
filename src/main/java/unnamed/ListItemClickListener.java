/*
 * Forwards a click to the ViewTag stored in the clicked view's tag. Views with no tag are ignored,
 * and the ChangePassword argument is not kept.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.ChangePassword;

public final class ListItemClickListener implements View.OnClickListener {

	public ListItemClickListener(ChangePassword changePassword) {
		
	}

	@Override
	public final void onClick(View v) {
		ViewTag tag = (ViewTag) v.getTag();
		if(tag!=null) {
			tag.handleClick();
		}
	}

}
