/*
 * Dismisses the dialog stored in the clicked view's tag, if there is one, and opens the
 * add-contact screen. The fragment's current dialed query is passed as CONTACT_NUMBER, and
 * SHOW_ACTIONBAR is set to true so that screen shows its action bar.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.AddContact;

final class AddContactClickListener implements View.OnClickListener {
    private DialerFragment fragment;

    AddContactClickListener(DialerFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        ThreeButtonDialog threeButtonDialog = (ThreeButtonDialog) view.getTag();
        if (threeButtonDialog != null) {
            threeButtonDialog.dismiss();
        }
        Intent addContact = new Intent(fragment.getActivity(), AddContact.class);
        fragment.query.replaceAll("\\s+","");
        addContact.putExtra("CONTACT_NUMBER", fragment.query);
        addContact.putExtra("SHOW_ACTIONBAR", true);
        fragment.getActivity().startActivity(addContact);
    }
}
