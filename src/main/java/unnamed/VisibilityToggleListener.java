/*
 * Click handler that shows or hides the organization and title fields together. When the
 * organization field is GONE (8), both become VISIBLE (0) and the icon shows collapse; otherwise
 * both become GONE and the icon shows expand.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.AddContact;

public final class VisibilityToggleListener
  implements View.OnClickListener
{
  private AddContact contact;
  
  public VisibilityToggleListener(AddContact card)
  {
    contact = card;
  }
  
  public final void onClick(View v)
  {
    // Only the organization field's state is checked, so the title field simply follows it.
    if (AddContact.getOrganizationField(contact).getVisibility() == 8)
    {
      AddContact.getOrganizationField(contact).setVisibility(0);
      AddContact.getTitleField(contact).setVisibility(0);
      
      AddContact.getToggleIcon(contact).setImageResource(R.drawable.ic_navigation_collapse);
    }
    else
    {
      AddContact.getOrganizationField(contact).setVisibility(8);
      AddContact.getTitleField(contact).setVisibility(8);
      
      AddContact.getToggleIcon(contact).setImageResource(R.drawable.ic_navigation_expand);
    }
  }
}
