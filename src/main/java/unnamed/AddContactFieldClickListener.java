/*
 * Each click appends one new input field, built by AddContact.newInputField, to the activity's
 * field container, so repeated taps keep adding fields to the form.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.AddContact;

public final class AddContactFieldClickListener implements View.OnClickListener {
	
	private AddContact activity;
	
	public AddContactFieldClickListener(AddContact act) {
		this.activity = act;
	}
	
	/**
	 * Click method to add a new input field
	 */
	@Override
	public final void onClick(View v) {
		
		AddContact.getFieldContainer(this.activity).addView(AddContact.newInputField(this.activity));
	}

}
