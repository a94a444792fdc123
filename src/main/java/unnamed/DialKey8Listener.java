/*
 * Clicking the 8 key copies the input into savedText, inserts "8" where the cursor is and plays
 * the 8 tone through pressDigit.
 */
package unnamed;

import android.view.View;

final class DialKey8Listener implements View.OnClickListener
{
    private DialerFragment fragment;

    DialKey8Listener(DialerFragment df)
    {
        fragment = df;
    }


    @Override
    public final void onClick(View v) {
        // Kept current here because the call button reads savedText, not the input view.
        fragment.savedText = fragment.dialInput.getText();
        int currentpos = fragment.dialInput.getSelectionStart();
        fragment.dialInput.getText().insert(currentpos, "8");
        fragment.pressDigit(8, true);
    }
}
