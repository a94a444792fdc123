/*
 * Click listener that reads the contact number from a ContactDetails screen and passes the screen
 * and that number to the second method of the screen's actions object.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.ContactDetails;

/**
 * onclick listener for the second action.
 */
public final class ContactDetailsSecondActionListener implements View.OnClickListener {

    private ContactDetails details;

    public ContactDetailsSecondActionListener(final ContactDetails details) {
        this.details = details;
    }

    @Override
    public final void onClick(View v){
    	final String contactNumber = ContactDetails.getContactNumber(details);
        ContactDetails.getActions(details).second(details, contactNumber);
    }

}
