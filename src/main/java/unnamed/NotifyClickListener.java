/*
 * Checkbox click handler that only notifies the selection listener. CompoundButton toggles, firing
 * CheckChangeListener, before the click listener runs, so selectedIds is already updated here.
 */
package unnamed;

import android.view.View;

final class NotifyClickListener
  implements View.OnClickListener
{
  private ContactsCursorAdapter adapter;

  NotifyClickListener(ContactsCursorAdapter paramContactsCursorAdapter)
  {
    this.adapter = paramContactsCursorAdapter;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.adapter.fragment.listener.onSelectionChanged();
  }
}
