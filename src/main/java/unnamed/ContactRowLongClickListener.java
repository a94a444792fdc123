/*
 * Long-press twin of ContactRowClickListener: flips the row's checkbox against selectedIds
 * membership and returns true to consume the event, so no normal click follows.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

final class ContactRowLongClickListener
  implements View.OnLongClickListener
{
  private ContactsCursorAdapter adapter;

  ContactRowLongClickListener(ContactsCursorAdapter paramContactsCursorAdapter)
  {
    this.adapter = paramContactsCursorAdapter;
  }

  @Override
  public final boolean onLongClick(View paramView)
  {
    ContactViewHolder2 localContactViewHolder2 = (ContactViewHolder2)paramView.getTag();
    if ((localContactViewHolder2 != null) && (localContactViewHolder2.contactId != null))
    {
      CheckBox localCheckBox = localContactViewHolder2.checkBox;
      localCheckBox.setChecked(!this.adapter.fragment.selectedIds.contains(localContactViewHolder2.contactId));
    }
    // Unlike the click handler, this notifies the listener even when the tag has no holder or
    // contact id.
    this.adapter.fragment.listener.onSelectionChanged();
    return true;
  }
}
