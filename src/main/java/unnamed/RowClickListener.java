/*
 * In multi-select rows, tapping a row flips its checkbox based on whether the uuid is selected.
 * CheckChangeListener3 then updates the list.
 */
package unnamed;

import android.view.View;

final class RowClickListener implements View.OnClickListener {

    private ContactCursorAdapter4 adapter;
    
    RowClickListener(ContactCursorAdapter4 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        ContactViewHolder7 holder = (ContactViewHolder7)view.getTag();
        if (holder != null && holder.contactUuid != null) {
            holder.checkBox.setChecked(!this.adapter.selectedContacts.contains(holder.contactUuid));
        }
    }
}
