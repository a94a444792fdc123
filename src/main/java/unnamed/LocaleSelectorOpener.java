package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.AddContact;
import co.selbera.sixdegrees.android.LocaleSelector;

public final class LocaleSelectorOpener
  implements View.OnClickListener
{
  private AddContact contact;

  public LocaleSelectorOpener(AddContact paramAddContact)
  {
    this.contact = paramAddContact;
  }

  @Override
  public final void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.contact, LocaleSelector.class);
    this.contact.startActivityForResult(localIntent, 300);
  }
}
