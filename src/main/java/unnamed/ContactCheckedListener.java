/*
 * Keeps the fragment's selectedIds in step with a row checkbox. It reads the row's uuid from the
 * box's tag, then tells the fragment's listener whether the row was selected or deselected.
 */
package unnamed;

import android.widget.CompoundButton;

final class ContactCheckedListener implements CompoundButton.OnCheckedChangeListener {
	private ContactsAdapter2 adapter;
	
	ContactCheckedListener(ContactsAdapter2 adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		
		ContactRowViewHolder holder = (ContactRowViewHolder) buttonView.getTag();
		
		if (holder == null) {
			return;
		}
		
		if (holder.displayName == null) {
			return;
		}
		
		if (isChecked) {
			// The contains check stops a uuid from being added twice when setChecked(true)
			// repeats.
			if (!this.adapter.fragment.selectedIds.contains(holder.displayName)) {
				this.adapter.fragment.selectedIds.add(holder.displayName);
			}
			
			this.adapter.fragment.listener.onItemSelected();
		} else {
			this.adapter.fragment.selectedIds.remove(holder.displayName);
			
			this.adapter.fragment.listener.onItemDeselected();
		}
	}
}
