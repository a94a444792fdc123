/*
 * A tap on the check area sets the checkbox to the opposite of the contact's membership in
 * selectedIds; CheckedChangeListener then updates the list.
 */
package unnamed;

import android.view.View;

final class ToggleCheckClickListener implements View.OnClickListener
{
    private ContactCursorAdapter2 adapter;
    
    ToggleCheckClickListener(final ContactCursorAdapter2 adapter) {
        super();
        this.adapter = adapter;
    }
    
    @Override
    public final void onClick(final View view) {
        final ContactViewHolder3 tag = (ContactViewHolder3)view.getTag();
        if (tag != null) {
            if (tag.contactId != null) {
                tag.checkBox.setChecked(!this.adapter.fragment.selectedIds.contains(tag.contactId));
            }
        }
    }
}
