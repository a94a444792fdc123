/*
 * Click handler that adds one new empty IM row to the contact form's IM container each time it is
 * clicked.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.AddContact;

public final class AddImRowListener
  implements View.OnClickListener
{
  private AddContact contact;
  
  public AddImRowListener(AddContact card)
  {
    contact = card;
  }
  
  public final void onClick(View v)
  {
    AddContact.getImContainer(contact).addView(AddContact.createEmptyImRow(contact));
  }
}
