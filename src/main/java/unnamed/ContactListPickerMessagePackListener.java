/*
 * Click listener for the spinner dialog stored as the clicked view's tag: it maps the selected
 * spinner position to a pack name, dismisses the dialog, and calls picker.sendMessagePack and then
 * ContactListPicker.doNothing only when a name was chosen.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.ContactListPicker;

public final class ContactListPickerMessagePackListener
implements View.OnClickListener {

    private ContactListPicker picker;

    public ContactListPickerMessagePackListener(final ContactListPicker picker) {
        this.picker = picker;
    }

    @Override
    public final void onClick(final View v){
        String messagePack = "";

        SpinnerDialog dialog = (SpinnerDialog)v.getTag();
        if (dialog != null) {
            // A name is read only while the dialog's activity reference is live and not finishing
            // and its inner dialog exists; otherwise the name stays blank.
            if (dialog.activityRef.get() != null && !dialog.activityRef.get().isFinishing() && dialog.dialog != null) {
                switch(dialog.spinner.getSelectedItemPosition()) {
                case 0:
                    messagePack = "messagepack_50";
                    break;
                case 1:
                    messagePack = "messagepack_100";
                    break;
                case 2:
                    messagePack = "messagepack_500";
                    break;
                case 3:
                    messagePack = "messagepack_100";
                    break;
                default:
                    messagePack = "";
                    break;
                }
            } else {
                messagePack = "";
            }
            dialog.dismiss();
        }
        // A missing tag also leaves the name blank, so nothing is sent.
        if (!BaseContacts.isBlank(messagePack)) {
            picker.sendMessagePack();
            ContactListPicker.doNothing();
        }
    }
}
