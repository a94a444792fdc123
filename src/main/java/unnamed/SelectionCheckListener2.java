/*
 * Mirrors a row checkbox's state into the fragment's selectedIds and notifies the fragment's
 * listener.
 */
package unnamed;

import android.widget.CompoundButton;

final class SelectionCheckListener2 implements CompoundButton.OnCheckedChangeListener
{
	private ContactListAdapter3 adapter;

	SelectionCheckListener2(ContactListAdapter3 adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked)
	{
		ContactRowViewHolder2 holder = (ContactRowViewHolder2) buttonView.getTag();
		// The holder comes from the checkbox tag set in bindView. A check adds the id only if it
		// is absent, so the set holds no duplicates, but onSelectionAdded is called either way.
		if (holder != null && holder.contactId != null)
		{
			if (isChecked)
			{
				if (!adapter.fragment.selectedIds.contains(holder.contactId))
				{
					adapter.fragment.selectedIds.add(holder.contactId);
				}
				adapter.fragment.listener.onSelectionAdded();
			}
			else
			{
				adapter.fragment.selectedIds.remove(holder.contactId);
				adapter.fragment.listener.onSelectionRemoved();
			}
		}
	}
}
