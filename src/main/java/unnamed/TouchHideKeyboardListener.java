/*
 * Hides the soft keyboard when a touch on the view ends while the keyboard is showing; other touch
 * actions do nothing.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;

final class TouchHideKeyboardListener implements OnTouchListener {
	private ContactsListFragment fragment;

	TouchHideKeyboardListener(ContactsListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		int action = MotionEventCompat.getActionMasked(event);
		switch (action) {
		case MotionEvent.ACTION_UP:
			if (fragment.app.isKeyboardShowing(v)) {
				((InputMethodManager) fragment.app.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(v.getWindowToken(), 0);
				break;
			}
		}

		// Returning false leaves the event unconsumed, so the view still handles its own clicks
		// and scrolling.
		return false;
	}
}
