/*
 * Click handler on the add-contact icon of a mutual-contact row. It opens the AggregatedContact
 * screen for the tapped contact, passing the contact id and the name shown in the row as the
 * CONTACT_ID and CONTACTNAME extras, and uses a right-to-left slide transition.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.AggregatedContact;
import co.selbera.sixdegrees.android.SixDegreezApplication;

final class ContactOpenClickListener implements View.OnClickListener
{
	private ContactsAdapter adapter;
	
	ContactOpenClickListener(ContactsAdapter adapter)
	{	
		super();
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) 
	{
		final ContactRowViewHolder holder = (ContactRowViewHolder) view.getTag();
		if ((holder != null) && (holder.contactId != null))
		{			
			// The intent is built on the application context, but the fragment's activity starts
			// it, so the transition override below applies to this launch.
			final Intent intent = new Intent(SixDegreezApplication.getAppContext(), AggregatedContact.class);
			intent.putExtra("CONTACT_ID", holder.contactId);
			intent.putExtra("CONTACTNAME", holder.nameView.getText().toString());
			this.adapter.fragment.getActivity().startActivity(intent);
		  	// overridePendingTransition must come right after startActivity to replace the default
		  	// animation for that launch.
		  	this.adapter.fragment.getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);			
		}
	}
}
