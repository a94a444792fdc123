/*
 * Clicking the 5 key records the dial input's text as savedText, inserts "5" at the cursor and
 * plays the matching tone.
 */
package unnamed;

import android.view.View;

final class DialKey5Listener implements View.OnClickListener
{
    private DialerFragment fragment;

    DialKey5Listener(DialerFragment df)
    {
        fragment = df;
    }


    @Override
    public final void onClick(View v) {
        // The call button dials savedText, so each key press refreshes it before the new digit
        // goes in.
        fragment.savedText = fragment.dialInput.getText();
        int currentpos = fragment.dialInput.getSelectionStart();
        fragment.dialInput.getText().insert(currentpos, "5");
        fragment.pressDigit(5, true);
    }
}
