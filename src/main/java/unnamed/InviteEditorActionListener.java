/*
 * Handles the search key on the invite screen's search field. When the action is search and the
 * filter text is non-blank, it hides the soft keyboard and returns true to consume the event. Any
 * other action, or a blank filter, returns false so the default handling runs.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import co.selbera.sixdegrees.android.InviteOrVerify;

public final class InviteEditorActionListener implements TextView.OnEditorActionListener {

	public InviteEditorActionListener(InviteOrVerify verify) {
		this.verify = verify;
	}

	public final boolean onEditorAction(TextView view, int actionId,
			KeyEvent keyEvent) {
		boolean flag;
		if (actionId != EditorInfo.IME_ACTION_SEARCH 
				|| StringUtils.isBlank(InviteOrVerify.getSearchFilter(verify))) {
			flag = false;
		} else {
			((InputMethodManager) verify.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(InviteOrVerify.getSearchField(verify).getWindowToken(), 0);
			flag = true;
		}
		return flag;
	}

	private InviteOrVerify verify;
}
