/*
 * Row click for view type 4: it flips the checkbox to the opposite of the contact's current
 * membership in selectedIds. The checkbox's own change listener then updates the set and sends the
 * notification.
 */
package unnamed;

import android.view.View;

final class CheckToggleClickListener implements View.OnClickListener
{
	private ContactsAdapter adapter;
	
	CheckToggleClickListener(ContactsAdapter adapter)
	{	
		super();
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) 
	{
		// A missing holder or contact id means the row was never bound, so the click is ignored.
		final ContactRowViewHolder holder = (ContactRowViewHolder) view.getTag();
		if ((holder != null) && (holder.contactId != null))
			holder.checkBox.setChecked(!(this.adapter.fragment.selectedIds.contains(holder.contactId)));
	}
}
