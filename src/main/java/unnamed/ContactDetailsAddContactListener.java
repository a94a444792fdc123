/*
 * Click listener for adding the shown number as a new contact: it closes the dialog carried in the
 * clicked view's tag and the actions prompt, then opens AddContact with CONTACT_NUMBER and
 * SHOW_ACTIONBAR set to true, finishes ContactDetails and sets a slide transition.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.AddContact;
import co.selbera.sixdegrees.android.ContactDetails;

/**
 * onclick listener for ADD to contacts option.
 */
public final class ContactDetailsAddContactListener
implements View.OnClickListener{

    private ContactDetails details;

    public ContactDetailsAddContactListener(final ContactDetails details) {
        this.details = details;
    }

    @Override
    public final void onClick(final View v) {
        // A null tag means no dialog is attached, so only the prompt is closed.
        ThreeButtonDialog dialog = (ThreeButtonDialog)v.getTag();
        if (dialog != null) {
            dialog.dismiss();
        }

        ContactDetails.getActions(details).dismissPrompt();

        //Add a new contact
        Intent userIntent = new Intent(details, AddContact.class);

        userIntent.putExtra("CONTACT_NUMBER", ContactDetails.getContactNumber(details));
        userIntent.putExtra("SHOW_ACTIONBAR",  true);

        details.startActivity(userIntent);
        details.finish();
        details.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

}
