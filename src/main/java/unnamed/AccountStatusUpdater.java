package unnamed;

import co.selbera.sixdegrees.android.AccountScreen;

final class AccountStatusUpdater
  implements Runnable
{
  private ActivateAccountThread holder;

  AccountStatusUpdater(ActivateAccountThread paramActivateAccountThread)
  {
    this.holder = paramActivateAccountThread;
  }

  @Override
  public final void run()
  {
    if (AccountScreen.getApp(this.holder.screen).isAccountActive())
      AccountScreen.getStatus(this.holder.screen).setText(this.holder.screen.getString(2131230991));
    else
      AccountScreen.getStatus(this.holder.screen).setText(this.holder.screen.getString(2131230990));
  }
}
