/*
 * Click handler that only dismisses the SpinnerDialog stored in the clicked view's tag, doing
 * nothing when the tag is empty; the picker argument is not kept.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.ContactListPicker;

public final class TagClickListener
	implements View.OnClickListener
{
	public TagClickListener(ContactListPicker picker)
	{
		super();
	}

	@Override
	public final void onClick(View v)
	{
		SpinnerDialog dialog = (SpinnerDialog)v.getTag();
		
		if (dialog != null)
			dialog.dismiss();
	}
}
