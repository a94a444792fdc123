/*
 * Handles clicks on the dialer's call button in one of two modes, chosen by the button's tag. With
 * the keypad icon showing, it starts scrolling in the child browse fragment and brings the keypad
 * back. Otherwise it places a call to the fragment's saved dial text.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import co.selbera.sixdegrees.android.R;

final class CallButtonClickListener implements View.OnClickListener
{
    private DialerFragment fragment;

    CallButtonClickListener(DialerFragment df)
    {
        fragment = df;
    }


    @Override
    public final void onClick(View v) {
        // DialerFragment.setKeypadVisible changes the image and the tag together, so the tag
        // always names the icon on screen.
        if((Integer)fragment.callButton.getTag() == R.drawable.ic_dial_keypad) {
            BrowseFragment ds = (BrowseFragment)fragment.getChildFragmentManager().findFragmentById(R.id.searchContainer);
            if (ds != null) {
                ds.startScrolling();
            }
            fragment.setKeypadVisible(true);
        }
        else {
            if(fragment.savedText != null && fragment.savedText.length() > 0) {
                // Whitespace is stripped first, so "555 12 34" becomes "5551234". Uri.encode then
                // percent-encodes characters such as # so they stay part of the number.
                Uri uri = Uri.parse("tel:" + Uri.encode(fragment.savedText.toString().replaceAll("\\s+","")));
                Intent intent = new Intent(Intent.ACTION_CALL, uri);
                fragment.startActivity(intent);
            }
        }
    }
}
