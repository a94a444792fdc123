/*
 * On a long press, saves the dial input's text in savedText and inserts "+" at the cursor. Unlike
 * the digit keys, it does not call pressDigit.
 */
package unnamed;

import android.view.View;

final class PlusKeyLongClickListener implements View.OnLongClickListener {
    private DialerFragment fragment;

    PlusKeyLongClickListener(DialerFragment fragment) {
        this.fragment = fragment;
    }

    public final boolean onLongClick(View view) {
        fragment.savedText = fragment.dialInput.getText();
        int startSelection = fragment.dialInput.getSelectionStart();
        fragment.dialInput.getText().insert(startSelection, "+");
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
