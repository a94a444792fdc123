/*
 * Dismisses the TwoButtonDialog held in the clicked view's tag, if one is set. The fragment
 * argument is ignored.
 */
package unnamed;

import android.view.View;

final class TagActionClickListener2 implements View.OnClickListener {

	TagActionClickListener2(ContactsFragment2 fragment) {}

	@Override
	public final void onClick(View v) {
		TwoButtonDialog dialog = (TwoButtonDialog) v.getTag();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

}
