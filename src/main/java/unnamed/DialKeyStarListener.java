/*
 * The star key saves the dial text, inserts "*" at the cursor and passes code 17, which pressDigit
 * turns into the star tone.
 */
package unnamed;

import android.view.View;

final class DialKeyStarListener implements View.OnClickListener
{
    private DialerFragment fragment;

    DialKeyStarListener(DialerFragment df)
    {
        fragment = df;
    }


    @Override
    public final void onClick(View v) {
        fragment.savedText = fragment.dialInput.getText();
        int currentpos = fragment.dialInput.getSelectionStart();
        fragment.dialInput.getText().insert(currentpos, "*");
        // Code 17 reaches KEYCODE_STAR in pressDigit and then TONE_DTMF_S in mapKeyToTone.
        fragment.pressDigit(17, true);
    }
}
