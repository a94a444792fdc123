/*
 * On a long press, toggles the row's checkbox to the opposite of the uuid's current membership in
 * the adapter's selected list.
 */
package unnamed;

import android.view.View;

final class ContactLongClickListener4 implements View.OnLongClickListener {

    private ContactCursorAdapter4 adapter;
    
    ContactLongClickListener4(ContactCursorAdapter4 adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View view) {
        ContactViewHolder7 holder = (ContactViewHolder7)view.getTag();
        if (holder != null && holder.contactUuid != null) {
            holder.checkBox.setChecked(!this.adapter.selectedContacts.contains(holder.contactUuid));
        }
        // Returning true consumes the long press, so no click is sent for it.
        return true;
    }
}
