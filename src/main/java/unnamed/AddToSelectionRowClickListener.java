/*
 * Click handler on the flip area of a mutual-contact row: it reads the row's holder from the
 * view's tag, adds the contact id to the fragment's selection and notifies the fragment's
 * listener.
 */
package unnamed;

import android.view.View;

final class AddToSelectionRowClickListener implements View.OnClickListener
{
	private ContactsAdapter adapter;
	
	AddToSelectionRowClickListener(ContactsAdapter adapter)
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
			// The contains check stops an id being added twice; onItemSelected fires even when
			// nothing was added.
			if (!this.adapter.fragment.selectedIds.contains(holder.contactId))
				this.adapter.fragment.selectedIds.add(holder.contactId);
			this.adapter.fragment.listener.onItemSelected();
		}
	}
}
