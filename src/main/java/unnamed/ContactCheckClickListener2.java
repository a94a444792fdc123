/*
 * Row click handler for checkbox rows. It flips the row's checkbox to the opposite of whether the
 * row's uuid is in selectedIds.
 */
package unnamed;

import android.view.View;

final class ContactCheckClickListener2 implements View.OnClickListener {
	private ContactsAdapter2 adapter;
	
	ContactCheckClickListener2(ContactsAdapter2 adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(View currentView) {
		ContactRowViewHolder holder = (ContactRowViewHolder) currentView.getTag();
		
		if (holder == null) {
			return;
		}
		
		if (holder.displayName == null) {
			return;
		}
		
		// setChecked fires ContactCheckedListener, which updates selectedIds.
		holder.selectBox.setChecked(!this.adapter.fragment.selectedIds.contains(holder.displayName));
	}
}
