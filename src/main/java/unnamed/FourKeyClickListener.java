/*
 * Saves the dial input's text in savedText, inserts "4" at the cursor position and then reports
 * the key to the fragment with pressDigit(4, true).
 */
package unnamed;

import android.view.View;

final class FourKeyClickListener implements View.OnClickListener {
    private DialerFragment fragment;

    FourKeyClickListener(DialerFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        fragment.savedText = fragment.dialInput.getText();
        int startSelection = fragment.dialInput.getSelectionStart();
        fragment.dialInput.getText().insert(startSelection, "4");
        fragment.pressDigit(4, true);
    }
}
