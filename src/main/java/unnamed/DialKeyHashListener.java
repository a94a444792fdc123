/*
 * The pound key saves the dial text, inserts "#" at the cursor and passes code 18, which
 * pressDigit maps to the pound tone.
 */
package unnamed;

import android.view.View;

final class DialKeyHashListener implements View.OnClickListener
{
    private DialerFragment fragment;

    DialKeyHashListener(DialerFragment df)
    {
        fragment = df;
    }


    @Override
    public final void onClick(View v) {
        fragment.savedText = fragment.dialInput.getText();
        int currentpos = fragment.dialInput.getSelectionStart();
        fragment.dialInput.getText().insert(currentpos, "#");
        // Code 18 reaches KEYCODE_POUND in pressDigit and then TONE_DTMF_P in mapKeyToTone.
        fragment.pressDigit(18, true);
    }
}
