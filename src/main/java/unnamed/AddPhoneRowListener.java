/*
 * Click handler that appends a newly created empty email row to the contact form's email container
 * on every tap.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.AddContact;

public final class AddPhoneRowListener
  implements View.OnClickListener
{
  private AddContact contact;
  
  public AddPhoneRowListener(AddContact card)
  {
    contact = card;
  }
  
  public final void onClick(View v)
  {
    AddContact.getEmailContainer(contact).addView(AddContact.createEmptyEmailRow(contact));
  }
}
