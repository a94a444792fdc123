/*
 * Keeps the fragment's selectedIds in step with a row checkbox: checking adds the row's contact
 * id, unchecking removes it. It does not notify the selection listener; the row and checkbox click
 * handlers do that.
 */
package unnamed;

import android.widget.CompoundButton;

final class CheckChangeListener
  implements CompoundButton.OnCheckedChangeListener
{
  private ContactsCursorAdapter adapter;

  CheckChangeListener(ContactsCursorAdapter paramContactsCursorAdapter)
  {
    this.adapter = paramContactsCursorAdapter;
  }

  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    ContactViewHolder2 localContactViewHolder2 = (ContactViewHolder2)paramCompoundButton.getTag();
    // Tags without a holder or contact id are ignored.
    if ((localContactViewHolder2 != null) && (localContactViewHolder2.contactId != null))
    {
      if (paramBoolean)
      {
        // The contains check keeps each id in selectedIds at most once.
        if (!this.adapter.fragment.selectedIds.contains(localContactViewHolder2.contactId))
          this.adapter.fragment.selectedIds.add(localContactViewHolder2.contactId);
      }
      else
        this.adapter.fragment.selectedIds.remove(localContactViewHolder2.contactId);
    }
  }
}
