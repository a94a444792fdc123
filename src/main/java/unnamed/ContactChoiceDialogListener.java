package unnamed;

import android.content.DialogInterface;

import co.selbera.sixdegrees.android.AddContact;

import java.util.ArrayList;

public final class ContactChoiceDialogListener
  implements DialogInterface.OnClickListener
{
  private AddContact contact;
  private final ArrayList items;

  public ContactChoiceDialogListener(AddContact paramAddContact, ArrayList paramArrayList)
  {
    this.contact = paramAddContact;
    this.items = paramArrayList;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    MenuItem2 localChoiceItem = (MenuItem2)this.items.get(paramInt);
    this.contact.startActivityForResult(localChoiceItem.intent, 2);
  }
}
