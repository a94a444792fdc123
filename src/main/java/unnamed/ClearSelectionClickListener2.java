/*
 * Handles the dialog button that stops retrying: it closes the TwoButtonDialog carried in the
 * clicked view's tag and clears the fragment's retry count and keepRetrying flag.
 */
package unnamed;

import android.view.View;
import android.view.View.OnClickListener;

final class ClearSelectionClickListener2 implements OnClickListener {
	private ContactsListFragment fragment;

	ClearSelectionClickListener2(ContactsListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		// Dismiss the dialog.
		TwoButtonDialog dialog = (TwoButtonDialog) v.getTag();
		if (dialog != null) {
			dialog.dismiss();
		}

		fragment.retryCount = 0;
		fragment.keepRetrying = false;
	}
}
