/*
 * Checkbox listener for ContactCursorAdapter rows that keeps the fragment's selectedIds current
 * and reports each change. Checking adds the contact id once and calls onSelectionChanged;
 * unchecking removes it and calls onSelectionCleared.
 */
package unnamed;

import android.widget.CompoundButton;

final class SelectionCheckListener
  implements CompoundButton.OnCheckedChangeListener
{
  private ContactCursorAdapter owner;

  SelectionCheckListener(ContactCursorAdapter paramContactCursorAdapter)
  {
    this.owner = paramContactCursorAdapter;
  }

  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    ContactViewHolder2 localContactViewHolder2 = (ContactViewHolder2)paramCompoundButton.getTag();
    // Holders without a contact id are ignored, and nothing is reported.
    if ((localContactViewHolder2 != null) && (localContactViewHolder2.contactId != null))
    {
      if (paramBoolean)
      {
        if (!this.owner.fragment.selectedIds.contains(localContactViewHolder2.contactId))
          this.owner.fragment.selectedIds.add(localContactViewHolder2.contactId);
        this.owner.fragment.listener.onSelectionChanged();
      }
      else
      {
        this.owner.fragment.selectedIds.remove(localContactViewHolder2.contactId);
        // onSelectionCleared fires on every uncheck, even when other ids remain selected.
        this.owner.fragment.listener.onSelectionCleared();
      }
    }
  }
}
