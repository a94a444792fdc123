/*
 * Saves the dial input's text in savedText, inserts "1" at the cursor position and then reports
 * the key to the fragment with pressDigit(1, true).
 */
package unnamed;

import android.view.View;

final class OneKeyClickListener implements View.OnClickListener {
    private DialerFragment fragment;

    OneKeyClickListener(DialerFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        fragment.savedText = fragment.dialInput.getText();
        int startSelection = fragment.dialInput.getSelectionStart();
        fragment.dialInput.getText().insert(startSelection, "1");
        fragment.pressDigit(1, true);
    }
}
