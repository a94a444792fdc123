/*
 * Dismisses the ThreeButtonDialog held in the clicked view's tag; a view with no tag is ignored.
 */
package unnamed;

import android.view.View;

final class TagClickListener2 implements View.OnClickListener {
	TagClickListener2(FriendPickerFragment fragment) {
	}

	@Override
	public final void onClick(View v) {
		ThreeButtonDialog entryDialog = (ThreeButtonDialog) v.getTag();
		if (null != entryDialog) {
			entryDialog.dismiss();
		}
	}
}
