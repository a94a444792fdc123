package unnamed;

import android.widget.Toast;

import co.selbera.sixdegrees.android.AddContact;

public final class ErrorToastRunnable
  implements Runnable
{
  private AddContact contact;

  public ErrorToastRunnable(AddContact paramAddContact)
  {
    this.contact = paramAddContact;
  }

  @Override
  public final void run()
  {
    this.contact.dismissProgress();
    Toast.makeText(this.contact, this.contact.getResources().getString(R.string.error_generic_long), 1).show();
  }
}
