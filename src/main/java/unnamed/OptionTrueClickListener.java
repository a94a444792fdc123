/*
 * Click handler for the true option of the picker's send dialog. It dismisses the SpinnerDialog
 * stored in the clicked view's tag, if any, clears the picker's selections and calls sendBroadcast
 * with the selected numbers and true.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.ContactListPicker;

public final class OptionTrueClickListener
	implements View.OnClickListener
{
	private ContactListPicker picker;
	
	public OptionTrueClickListener(ContactListPicker picker)
	{
		super();
		this.picker = picker;
	}

	@Override
	public final void onClick(View v)
	{
		SpinnerDialog dialog = (SpinnerDialog)v.getTag();
		
		if (dialog != null)
			dialog.dismiss();
		
		this.picker.clearSelections();
		this.picker.sendBroadcast
		(
			ContactListPicker.getSelectedNumbers(this.picker),
			true
		);
	}

}
