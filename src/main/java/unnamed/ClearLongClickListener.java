/*
 * Long-pressing the delete view empties the whole dial input.
 */
package unnamed;

import android.view.View;

final class ClearLongClickListener implements View.OnLongClickListener {

	private DialerFragment fragment;
	
	ClearLongClickListener(DialerFragment f) {
		fragment = f;
	}

	@Override
	public final boolean onLongClick(View v) {

		if (fragment.dialInput.getText().length() > 0) {
			fragment.dialInput.getText().clear();
		}

		// Returning false marks the long press as unhandled. The backspace click may still fire on
		// release, but it finds nothing left to delete.
		return false;
	}
}
