/*
 * Row click for view type 1. In multi-select mode it toggles the row's checkbox. Otherwise it
 * opens the AggregatedContact screen with the contact id and a display name, and uses a slide
 * transition.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.AggregatedContact;
import co.selbera.sixdegrees.android.SixDegreezApplication;

final class ContactRowClickListener2 implements View.OnClickListener
{
	private ContactsAdapter adapter;
	
	ContactRowClickListener2(ContactsAdapter adapter)
	{	
		super();
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) 
	{
		final ContactRowViewHolder holder = (ContactRowViewHolder) view.getTag();
		if ((holder != null) && (holder.contactId != null)  )
		{		
			// The checkbox's SelectionChangeListener updates selectedIds and notifies only on a
			// real change; onItemSelected is then called here on every tap.
			if (this.adapter.fragment.multiSelect)
			{
				holder.checkBox.setChecked(!(this.adapter.fragment.selectedIds.contains(holder.contactId)));
				this.adapter.fragment.listener.onItemSelected();
			}
			else
			{
				this.adapter.fragment.setMessageId(0);
				final Intent intent = new Intent(SixDegreezApplication.getAppContext(), AggregatedContact.class);
				intent.putExtra("CONTACT_ID", holder.contactId);
				// bindView shows the mail icon only when the row's ContactInfo has a non-blank
				// email. For those rows the name comes from the app by way of the unique id mapped
				// from this luid. If that id is blank, or the icon is hidden, the text already in
				// the row is used.
				if (holder.mailIcon.getVisibility() == View.VISIBLE)
				{
					final String uniqueId = this.adapter.fragment.app.getUniqueContactIdForLuid(holder.contactId);
					if (!BaseContacts.isBlank(uniqueId))
						intent.putExtra("CONTACTNAME", this.adapter.fragment.app.getContactName(uniqueId));
					else
						intent.putExtra("CONTACTNAME", holder.nameView.getText().toString());
				}
				else
					intent.putExtra("CONTACTNAME", holder.nameView.getText().toString());
				this.adapter.fragment.getActivity().startActivity(intent);
			  	this.adapter.fragment.getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
			}
		}
	}
}
