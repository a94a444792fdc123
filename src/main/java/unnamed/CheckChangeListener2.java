/*
 * Checkbox handler for rows of view type 4 that keeps the fragment's selectedIds in step with the
 * box. Checking adds the holder's contact id if it is absent and calls onItemSelected; unchecking
 * removes it and calls onItemDeselected.
 */
package unnamed;

import android.widget.CompoundButton;

final class CheckChangeListener2 implements CompoundButton.OnCheckedChangeListener
{
  private ContactsAdapter adapter;
	
  CheckChangeListener2(ContactsAdapter adapter)
  {
	super();
	this.adapter = adapter;
  }

  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
  {
    final ContactRowViewHolder holder = (ContactRowViewHolder) buttonView.getTag();
    if ((holder != null) && (holder.contactId != null))
	{
    	if (isChecked)
    	{
    		if (!this.adapter.fragment.selectedIds.contains(holder.contactId)) 
    			this.adapter.fragment.selectedIds.add(holder.contactId);
    		this.adapter.fragment.listener.onItemSelected();
    	}
    	else
    	{
    		// Removing an id that is not in the set changes nothing, but onItemDeselected is still
    		// called.
    		this.adapter.fragment.selectedIds.remove(holder.contactId);
    		this.adapter.fragment.listener.onItemDeselected();
    	}
	}
  }
}
