package unnamed;

import co.selbera.sixdegrees.android.AddContact;

public final class ContactRefreshRunnable
  implements Runnable
{
  private AddContact contact;

  public ContactRefreshRunnable(AddContact paramAddContact)
  {
    this.contact = paramAddContact;
  }

  @Override
  public final void run()
  {
    this.contact.refreshContact();
  }
}
