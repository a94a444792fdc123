/*
 * Click listener that calls ContactDetails.showDeleteConfirm for its screen, passing the text of
 * the unknown_number string resource.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.ContactDetails;

/**
 * onclick listener for showing the prompt.
 */
public final class ContactDetailsPromptListener
implements View.OnClickListener {

    private ContactDetails details;

    public ContactDetailsPromptListener(final ContactDetails details) {
        this.details = details;
    }

    @Override
    public final void onClick(final View v) {
    	ContactDetails.showDeleteConfirm(details, details.getResources().getString(R.string.unknown_number));
    }
}
