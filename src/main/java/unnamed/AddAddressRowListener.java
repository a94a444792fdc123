/*
 * Click handler that appends a newly created empty website row to the contact form's website
 * container on every tap.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.AddContact;

public final class AddAddressRowListener
  implements View.OnClickListener
{
  private AddContact contact;
  
  public AddAddressRowListener(AddContact card)
  {
    contact = card;
  }
  
  public final void onClick(View v)
  {
    AddContact.getWebsiteContainer(contact).addView(AddContact.createEmptyWebsiteRow(contact));
  }
}
