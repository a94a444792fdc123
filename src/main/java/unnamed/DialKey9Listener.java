/*
 * The 9 key refreshes savedText from the input, inserts "9" at the cursor and asks the fragment
 * for the 9 DTMF tone.
 */
package unnamed;

import android.view.View;

final class DialKey9Listener implements View.OnClickListener
{
    private DialerFragment fragment;

    DialKey9Listener(DialerFragment df)
    {
        fragment = df;
    }


    @Override
    public final void onClick(View v) {
        // The call button dials savedText, so it must be updated on every key.
        fragment.savedText = fragment.dialInput.getText();
        int currentpos = fragment.dialInput.getSelectionStart();
        fragment.dialInput.getText().insert(currentpos, "9");
        fragment.pressDigit(9, true);
    }
}
