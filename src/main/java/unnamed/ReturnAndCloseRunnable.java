package unnamed;

import co.selbera.sixdegrees.android.AddContact;

public final class ReturnAndCloseRunnable
  implements Runnable
{
  private AddContact contact;

  public ReturnAndCloseRunnable(AddContact paramAddContact)
  {
    this.contact = paramAddContact;
  }

  @Override
  public final void run()
  {
    this.contact.dismissProgress();
    this.contact.finish();
    this.contact.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
  }
}
