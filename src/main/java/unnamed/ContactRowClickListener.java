/*
 * Toggles a contact row's selection when the row body is tapped, then tells the fragment's
 * listener that the selection changed.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

final class ContactRowClickListener
  implements View.OnClickListener
{
  private ContactsCursorAdapter adapter;

  ContactRowClickListener(ContactsCursorAdapter paramContactsCursorAdapter)
  {
    this.adapter = paramContactsCursorAdapter;
  }

  @Override
  public final void onClick(View paramView)
  {
    ContactViewHolder2 localContactViewHolder2 = (ContactViewHolder2)paramView.getTag();
    if ((localContactViewHolder2 != null) && (localContactViewHolder2.contactId != null))
    {
      CheckBox localCheckBox = localContactViewHolder2.checkBox;
      // The checkbox is set to the opposite of current membership, and its CheckChangeListener
      // updates selectedIds. A selected id is removed and an unselected one is added, both before
      // the listener is notified.
      localCheckBox.setChecked(!this.adapter.fragment.selectedIds.contains(localContactViewHolder2.contactId));
      this.adapter.fragment.listener.onSelectionChanged();
    }
  }
}
