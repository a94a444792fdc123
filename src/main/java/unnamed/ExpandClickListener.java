/*
 * Click handler that reads the expand toggle's Integer tag and shows the details (VISIBLE, 0) when
 * the tag equals the expand drawable id, otherwise hides them (GONE, 8).
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.AddContact;

public final class ExpandClickListener
  implements View.OnClickListener
{
  private AddContact contact;
  
  public ExpandClickListener(AddContact card)
  {
    contact = card;
  }
  
  public final void onClick(View v)
  {
    int state = ((Integer)AddContact.getExpandToggle(contact).getTag()).intValue();
    if (state == R.drawable.ic_navigation_expand) {
      AddContact.setDetailsVisibility(contact, 0);
    } else {
      AddContact.setDetailsVisibility(contact, 8);
    }
  }
}
