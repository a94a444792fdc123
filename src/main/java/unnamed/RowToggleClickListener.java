/*
 * Row click for view types 2 and 3 that flips the checkbox against the contact's current
 * membership in selectedIds. CheckChangeSelectionListener then updates the set and notifies.
 */
package unnamed;

import android.view.View;

final class RowToggleClickListener implements View.OnClickListener
{
	private ContactsAdapter adapter;
	
	RowToggleClickListener(ContactsAdapter adapter)
	{	
		super();
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) 
	{
		// An unbound row, with no holder or contact id, ignores the tap.
		final ContactRowViewHolder holder = (ContactRowViewHolder) view.getTag();
		if ((holder != null) && (holder.contactId != null))
			holder.checkBox.setChecked(!(this.adapter.fragment.selectedIds.contains(holder.contactId)));
	}
}
