/*
 * On a long click, hides the soft keyboard attached to the dial input's window. It returns false
 * so the long press is not consumed.
 */
package unnamed;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardLongClickListener implements View.OnLongClickListener {
    private DialerFragment fragment;

    HideKeyboardLongClickListener(DialerFragment fragment) {
        this.fragment = fragment;
    }

    public final boolean onLongClick(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) fragment.getActivity().getBaseContext().getSystemService("input_method");
        inputMethodManager.hideSoftInputFromWindow(fragment.dialInput.getWindowToken(), 0);
        // Not consuming the long press leaves the view's normal click handling in place.
        return false;
    }
}
