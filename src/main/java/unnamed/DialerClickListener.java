/*
 * Dismisses the dialog stored in the clicked view's tag, if there is one, and opens the dialer
 * list picker. The fragment's current query is passed as CONTACT_NUMBER.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.DialerListPicker;

final class DialerClickListener implements View.OnClickListener {
    private DialerFragment fragment;

    DialerClickListener(DialerFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        ThreeButtonDialog threeButtonDialog = (ThreeButtonDialog) view.getTag();
        if (threeButtonDialog != null) {
            threeButtonDialog.dismiss();
        }
        Intent dialerListPicker = new Intent(fragment.getActivity(), DialerListPicker.class);
        dialerListPicker.putExtra("CONTACT_NUMBER", fragment.query);
        fragment.getActivity().startActivity(dialerListPicker);
    }
}
