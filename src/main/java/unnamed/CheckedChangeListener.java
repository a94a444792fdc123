/*
 * Keeps the fragment's selectedIds in step with a row's checkbox: checking adds the row's contact
 * id at most once and calls onRefresh on the fragment's callback, while unchecking removes it and
 * calls onClear. The row's ContactViewHolder3 comes from the checkbox tag, which bindView sets.
 */
package unnamed;

import android.widget.CompoundButton;

final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener
{
    private ContactCursorAdapter2 adapter;
    
    CheckedChangeListener(final ContactCursorAdapter2 adapter) {
        super();
        this.adapter = adapter;
    }
    
    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
        final ContactViewHolder3 tag = (ContactViewHolder3)compoundButton.getTag();
        // Rows with no holder or no contact id yet are ignored.
        if (tag != null) {
            if (tag.contactId != null) {
                if (b) {
                    if (!this.adapter.fragment.selectedIds.contains(tag.contactId)) {
                        this.adapter.fragment.selectedIds.add(tag.contactId);
                    }
                    this.adapter.fragment.callback.onRefresh();
                }
                else {
                    this.adapter.fragment.selectedIds.remove(tag.contactId);
                    this.adapter.fragment.callback.onClear();
                }
            }
        }
    }
}
