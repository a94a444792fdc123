/*
 * Toggles a contact row's checkbox when its container is clicked, choosing the new state from the
 * fragment's selectedIds rather than the checkbox itself, then tells the fragment's selection
 * listener that the selection changed.
 */
package unnamed;

import android.view.View;

final class ContactCheckClickListener implements View.OnClickListener {
	private ContactCursorAdapter adapter;
		
	ContactCheckClickListener(ContactCursorAdapter adapter) {
        this.adapter = adapter;
    }

	@Override
	public final void onClick(View v) {
        ContactViewHolder2 holder = (ContactViewHolder2) v.getTag();
        if (holder != null && holder.contactId != null) {
            if (this.adapter.fragment.selectedIds.contains(holder.contactId)) {
                holder.checkBox.setChecked(false);
            } else {
                holder.checkBox.setChecked(true);
            }
            this.adapter.fragment.listener.onSelectionChanged();
        }
    }
	
}
