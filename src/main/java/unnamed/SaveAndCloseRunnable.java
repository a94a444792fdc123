package unnamed;

import co.selbera.sixdegrees.android.AddContact;

public final class SaveAndCloseRunnable
  implements Runnable
{
  private AddContact contact;

  public SaveAndCloseRunnable(AddContact paramAddContact)
  {
    this.contact = paramAddContact;
  }

  @Override
  public final void run()
  {
    this.contact.dismissProgress();
    this.contact.finish();
    this.contact.overridePendingTransition(2130968609, 2130968614);
  }
}
