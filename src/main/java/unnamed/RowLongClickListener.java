/*
 * Long-press handler for view type 1 rows that flips the checkbox against the contact's current
 * membership in selectedIds. SelectionChangeListener then updates the set.
 */
package unnamed;

import android.view.View;

final class RowLongClickListener implements View.OnLongClickListener
{
	private ContactsAdapter adapter;
	
	RowLongClickListener(ContactsAdapter adapter)
	{	
		super();
		this.adapter = adapter;
	}

	@Override
	public final boolean onLongClick(View v) 
	{
		final ContactRowViewHolder holder = (ContactRowViewHolder) v.getTag();
		if ((holder != null) && (holder.contactId != null))
		{
			holder.checkBox.setChecked(!(this.adapter.fragment.selectedIds.contains(holder.contactId)));
		}
		// Runs even when the holder is missing, so a long press always produces a selection
		// notification.
		this.adapter.fragment.listener.onItemSelected();
		// Returning true consumes the long press, so no click is delivered to the row afterwards.
		return true;
	}
}
