/*
 * Opens the contact detail screen when a contact row is tapped, using the holder the adapter left
 * in the row's tag.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.AggregatedContact;
import co.selbera.sixdegrees.android.SixDegreezApplication;

final class ContactRowClickListener3 implements View.OnClickListener
{
	private ContactCursorAdapter3 adapter;

	ContactRowClickListener3(ContactCursorAdapter3 contactCursorAdapter)
	{
		this.adapter = contactCursorAdapter;
	}

	@Override
	public final void onClick(View view)
	{
		final ContactViewHolder4 viewHolder = (ContactViewHolder4)view.getTag();

		// A view with no holder tag or no contact id is ignored.
		final String id = viewHolder != null? viewHolder.contactId: null;
    
		if (id != null)
		{
			Intent contactIntent = new Intent(SixDegreezApplication.getAppContext(), AggregatedContact.class);
			// The contact id and the name as shown in the row go as extras. Request code 300 marks
			// the result for the hosting activity.
			contactIntent.putExtra("CONTACT_ID", viewHolder.contactId);
			contactIntent.putExtra("CONTACTNAME", viewHolder.nameView.getText().toString());
			adapter.fragment.getActivity().startActivityForResult(contactIntent,300);
			// This comes straight after startActivityForResult so the custom enter and exit
			// animations apply to that transition.
			adapter.fragment.getActivity().overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);		
		}
	}
}
