/*
 * Click listener for the dialer option: it closes the dialog carried in the clicked view's tag and
 * the actions prompt, then opens DialerListPicker with the number as CONTACT_NUMBER and finishes
 * ContactDetails with a slide transition.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.ContactDetails;
import co.selbera.sixdegrees.android.DialerListPicker;

/**
 * onclick listener for the DIALER option.
 */
public final class ContactDetailsDialerListener
implements View.OnClickListener{

    private ContactDetails details;

    public ContactDetailsDialerListener(final ContactDetails details) {
        this.details = details;
    }

    @Override
    public final void onClick(final View v){
        ThreeButtonDialog dialog = (ThreeButtonDialog)v.getTag();
        if (dialog != null) {
            dialog.dismiss();
        }

        ContactDetails.getActions(details).dismissPrompt();

        final Intent userIntent = new Intent(details, DialerListPicker.class);
        //Pass on the contact details
        userIntent.putExtra("CONTACT_NUMBER", ContactDetails.getContactNumber(details));
        // ContactDetails is finished right after, so Back does not return to it.
        details.startActivity(userIntent);
        details.finish();
        details.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

}
