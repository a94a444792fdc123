/*
 * Deletes the single character just before the cursor in the dialer's input when the backspace
 * view is clicked.
 */
package unnamed;

import android.view.View;

final class BackspaceClickListener implements View.OnClickListener {

	private DialerFragment fragment;
	
	BackspaceClickListener(DialerFragment f) {
		fragment = f;
	}
	
	@Override
	public final void onClick(View v) {

		if (fragment.dialInput.getText().length() > 0) {
			int currentpos = fragment.dialInput.getSelectionStart();
			// A cursor at 0, or -1 when nothing is selected, has no character before it, so the
			// text is left unchanged.
			if (currentpos > 0) {
				fragment.dialInput.getText().delete(currentpos-1, currentpos);
			}
		}
	}
}
