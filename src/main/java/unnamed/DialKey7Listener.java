/*
 * Pressing 7 saves the dial text for the call button, puts "7" at the cursor position and triggers
 * the 7 DTMF tone.
 */
package unnamed;

import android.view.View;

final class DialKey7Listener implements View.OnClickListener
{
    private DialerFragment fragment;

    DialKey7Listener(DialerFragment df)
    {
        fragment = df;
    }


    @Override
    public final void onClick(View v) {
        // Refreshed on each key so the call button dials what is currently in the input.
        fragment.savedText = fragment.dialInput.getText();
        int currentpos = fragment.dialInput.getSelectionStart();
        fragment.dialInput.getText().insert(currentpos, "7");
        fragment.pressDigit(7, true);
    }
}
