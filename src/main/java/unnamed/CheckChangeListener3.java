/*
 * Keeps the adapter's selected-contact list in step with a row's checkbox. It reads the row's
 * ContactViewHolder7 from the checkbox tag that ContactCursorAdapter4.bindView sets. Checking adds
 * the uuid once and calls the selection callback's onRefresh. Unchecking removes it and calls
 * onClear. A missing holder or uuid is ignored.
 */
package unnamed;

import android.widget.CompoundButton;

final class CheckChangeListener3 implements CompoundButton.OnCheckedChangeListener {

    private ContactCursorAdapter4 adapter;
    
    CheckChangeListener3(ContactCursorAdapter4 adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ContactViewHolder7 holder = (ContactViewHolder7)buttonView.getTag();
        if (holder != null && holder.contactUuid != null) {
            if (isChecked) {
                // The contains check keeps the uuid from being listed twice when setChecked(true)
                // runs on a row that is already selected.
                if (!this.adapter.selectedContacts.contains(holder.contactUuid)) {
                    this.adapter.selectedContacts.add(holder.contactUuid);
                }
                if (this.adapter.selectionListener != null) {
                    this.adapter.selectionListener.onRefresh();
                }
            }
            else {
                this.adapter.selectedContacts.remove(holder.contactUuid);
                if (this.adapter.selectionListener != null) {
                    this.adapter.selectionListener.onClear();
                }
            }
        }
    }
}
