/*
 * Long-press version of the container click: toggles the row's checkbox against the fragment's
 * selectedIds, notifies the selection listener, and returns true so the press is consumed and no
 * ordinary click follows.
 */
package unnamed;

import android.view.View;

final class ContactLongClickListener implements View.OnLongClickListener {
		private ContactCursorAdapter adapter;
		
		ContactLongClickListener(ContactCursorAdapter adapter) {
            this.adapter = adapter;
        }
		@Override
		public final boolean onLongClick(View v) {
            ContactViewHolder2 holder = (ContactViewHolder2) v.getTag();
            if (holder != null && holder.contactId != null) {
                if (this.adapter.fragment.selectedIds.contains(holder.contactId)) {
                    holder.checkBox.setChecked(false);
                } else {
                    holder.checkBox.setChecked(true);
                }
            }
            this.adapter.fragment.listener.onSelectionChanged();
			return true;
		}
	}
