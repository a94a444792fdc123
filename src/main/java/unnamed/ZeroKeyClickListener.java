package unnamed;

import android.view.View;

/**
 * Saves the dial input's text in savedText, inserts "0" at the cursor position and then reports
 * the key to the fragment with pressDigit(0, true).
 */
final class ZeroKeyClickListener implements View.OnClickListener {
    private DialerFragment fragment;

    ZeroKeyClickListener (DialerFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        fragment.savedText = fragment.dialInput.getText();
        int startSelection = fragment.dialInput.getSelectionStart();
        fragment.dialInput.getText().insert(startSelection, "0");
        fragment.pressDigit(0, true);
    }
}
