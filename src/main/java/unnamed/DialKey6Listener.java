/*
 * The 6 key stores the current input as savedText, inserts "6" at the cursor and has
 * DialerFragment play the 6 tone.
 */
package unnamed;

import android.view.View;

final class DialKey6Listener implements View.OnClickListener
{
    private DialerFragment fragment;

    DialKey6Listener(DialerFragment df)
    {
        fragment = df;
    }


    @Override
    public final void onClick(View v) {
        // The call button dials savedText, so every press refreshes it before inserting.
        fragment.savedText = fragment.dialInput.getText();
        int currentpos = fragment.dialInput.getSelectionStart();
        fragment.dialInput.getText().insert(currentpos, "6");
        fragment.pressDigit(6, true);
    }
}
