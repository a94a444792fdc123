package unnamed;

import android.view.View;

/**
 * Saves the dial input's text in savedText, inserts "2" at the cursor position and then reports
 * the key to the fragment with pressDigit(2, true).
 */
final class TwoKeyClickListener implements View.OnClickListener {
    private DialerFragment fragment;

    TwoKeyClickListener(DialerFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        fragment.savedText = fragment.dialInput.getText();
        int startSelection = fragment.dialInput.getSelectionStart();
        fragment.dialInput.getText().insert(startSelection, "2");
        fragment.pressDigit(2, true);
    }
}
