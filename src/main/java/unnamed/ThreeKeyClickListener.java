package unnamed;

import android.view.View;

/**
 * Saves the dial input's text in savedText, inserts "3" at the cursor position and then reports
 * the key to the fragment with pressDigit(3, true).
 */
final class ThreeKeyClickListener implements View.OnClickListener {
    private DialerFragment fragment;

    ThreeKeyClickListener(DialerFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        fragment.savedText = fragment.dialInput.getText();
        int startSelection = fragment.dialInput.getSelectionStart();
        fragment.dialInput.getText().insert(startSelection, "3");
        fragment.pressDigit(3, true);
    }
}
