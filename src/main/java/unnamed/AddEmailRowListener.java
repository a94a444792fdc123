/*
 * Click handler that appends a newly created empty address row to the contact form's address
 * container on every tap.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.AddContact;

public final class AddEmailRowListener
  implements View.OnClickListener
{
  private AddContact contact;
  
  public AddEmailRowListener(AddContact card)
  {
    contact = card;
  }
  
  public final void onClick(View v)
  {
    AddContact.getAddressContainer(contact).addView(AddContact.createEmptyAddressRow(contact));
  }
}
