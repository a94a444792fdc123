/*
 * Toggles a contact's selection when its row is tapped.
 */
package unnamed;

import android.view.View;

final class SelectionClickListener implements View.OnClickListener
{
	private ContactListAdapter3 adapter;

	SelectionClickListener(ContactListAdapter3 adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v)
	{
		ContactRowViewHolder2 holder = (ContactRowViewHolder2) v.getTag();
		if (holder != null && holder.contactId != null)
		{
			// Membership in selectedIds decides the direction. The set is updated before
			// setChecked, so the checkbox listener that setChecked may fire finds the id already
			// added or removed.
			if (!adapter.fragment.selectedIds.contains(holder.contactId))
			{
				adapter.fragment.selectedIds.add(holder.contactId);
				adapter.fragment.listener.onSelectionAdded();
				holder.checkBox.setChecked(true);
			}
			else
			{
				adapter.fragment.selectedIds.remove(holder.contactId);
				adapter.fragment.listener.onSelectionRemoved();
				holder.checkBox.setChecked(false);
			}
		}
	}
}
